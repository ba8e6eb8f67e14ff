package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope with an int status, which reads 0 when absent, and an AppUsageData payload that is null
 * when data is missing.
 */
public class GetAppUsageResponce
{

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("data")
    @Expose
    private AppUsageData data;

    public AppUsageData getData()
    {
        return data;
    }

    public int getStatus()
    {
        return status;
    }

    public void setData(AppUsageData data)
    {
        this.data = data;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }
}
