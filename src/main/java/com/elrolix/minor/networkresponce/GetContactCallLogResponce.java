package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Same shape as GetCallLogResponce. data is null when the key is absent, and status reads 0.
 */
public class GetContactCallLogResponce
{

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("data")
    @Expose
    private CallLogData data;

    public CallLogData getData()
    {
        return data;
    }

    public int getStatus()
    {
        return status;
    }

    public void setData(CallLogData data)
    {
        this.data = data;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }
}
