package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of contacts. contacts stays null, not empty, when the key is absent. has_more and
 * total_count arrive as strings, so callers convert them.
 */
public class ContactListData
{

    @SerializedName("has_more")
    @Expose
    private String hasMore;
    @SerializedName("total_count")
    @Expose
    private String totalCount;
    @SerializedName("contacts")
    @Expose
    private List<ContactItem> contacts = null;

    public List<ContactItem> getContacts()
    {
        return contacts;
    }

    public String getHasMore()
    {
        return hasMore;
    }

    public String getTotalCount()
    {
        return totalCount;
    }

    public void setContacts(List<ContactItem> contacts)
    {
        this.contacts = contacts;
    }

    public void setHasMore(String hasMore)
    {
        this.hasMore = hasMore;
    }

    public void setTotalCount(String totalCount)
    {
        this.totalCount = totalCount;
    }
}
