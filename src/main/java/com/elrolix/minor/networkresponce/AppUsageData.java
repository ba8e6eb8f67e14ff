package com.elrolix.minor.networkresponce;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elrolix.minor.util.KeyValues;
import com.elrolix.minor.util.LogWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of app usage. has_more and total_count arrive as strings and are null when absent.
 */
public class AppUsageData
{
    @SerializedName("has_more")
    @Expose
    private String hasMore;
    @SerializedName("total_count")
    @Expose
    private String totalCount;
    @SerializedName("app_list")
    @Expose
    private List<AppListItem> appList;

    public List<AppListItem> getAppList()
    {
        return this.appList;
    }

    public String getHasMore()
    {
        return this.hasMore;
    }

    /**
     * Keeps only items whose type is "2" or "3", in their original order, and returns a new list
     * on each call. Requires appList and each item's type to be non-null.
     */
    public ArrayList<AppListItem> getInstalledAppList()
    {
        ArrayList<AppListItem> installedAppList = new ArrayList<>();
        if (LogWriter.isValidLevel(Log.DEBUG))
        {
            LogWriter.write("Original appList Size : " + this.appList.size());
        }
        for (AppListItem app : this.appList)
        {
            if (app.getType().equals(KeyValues.APP_STATUS.INSTALL) || app.getType().equals(KeyValues.APP_STATUS.USAGE))
            {
                installedAppList.add(app);
            }
        }
        if (LogWriter.isValidLevel(Log.DEBUG))
        {
            LogWriter.write("AppList [ with usage only ] Size : " + installedAppList.toString());
        }
        return installedAppList;
    }

    public String getTotalCount()
    {
        return this.totalCount;
    }

    public void setAppList(List<AppListItem> appList)
    {
        this.appList = appList;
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
