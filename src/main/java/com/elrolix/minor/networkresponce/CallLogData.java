package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of call log entries, shared by GetCallLogResponce and GetContactCallLogResponce.
 * total_duration reads as 0 when absent. has_more and total_count are strings and are null when
 * absent.
 */
public class CallLogData
{

    @SerializedName("total_duration")
    @Expose
    private int totalDuration = 0;
    @SerializedName("call_log")
    @Expose
    private List<CallLogItem> callLog = null;
    @SerializedName("has_more")
    @Expose
    private String hasMore;
    @SerializedName("total_count")
    @Expose
    private String totalCount;

    public List<CallLogItem> getCallLog()
    {
        return callLog;
    }

    public String getHasMore()
    {
        return hasMore;
    }

    public String getTotalCount()
    {
        return totalCount;
    }

    public int getTotalDuration()
    {
        return totalDuration;
    }

    public void setCallLog(List<CallLogItem> callLog)
    {
        this.callLog = callLog;
    }

    public void setHasMore(String hasMore)
    {
        this.hasMore = hasMore;
    }

    public void setTotalCount(String totalCount)
    {
        this.totalCount = totalCount;
    }

    public void setTotalDuration(int totalDuration)
    {
        this.totalDuration = totalDuration;
    }
}
