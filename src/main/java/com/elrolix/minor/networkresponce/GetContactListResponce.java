package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope for a ContactListData page. status is an int, so a missing key reads 0 and cannot be
 * told apart from an explicit 0.
 */
public class GetContactListResponce
{

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("data")
    @Expose
    private ContactListData data;

    public ContactListData getData()
    {
        return data;
    }

    public int getStatus()
    {
        return status;
    }

    public void setData(ContactListData data)
    {
        this.data = data;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }
}
