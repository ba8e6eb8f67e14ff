package com.elrolix.minor.networkresponce;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elrolix.minor.util.LogWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of an app limit rule: lists of apps, categories and durations plus an on/off flag.
 * The list fields stay null until a setter runs or the JSON supplies them.
 */
public class AppLimit
{
    @SerializedName("duration")
    @Expose
    private List<String> duration = null;
    @SerializedName("category")
    @Expose
    private List<String> category = null;
    @SerializedName("apps")
    @Expose
    private List<String> apps = null;


    @SerializedName("enabled")
    @Expose
    private boolean enabled;

    /**
     * Returns null for both a missing and an empty list, so callers need to test only for null.
     */
    public List<String> getAppsList()
    {
        return (null != apps && !apps.isEmpty()) ? apps : null;
    }

    public List<String> getCategoryList()
    {
        return (null != category && !category.isEmpty()) ? category : null;
    }

    public List<String> getDuration()
    {
        return duration;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Copies the given items into this object's own list, so later changes to the argument do not
     * show here. A null argument keeps the current items but still leaves apps non-null.
     */
    public void setAppList(List<String> appList)
    {
        if (LogWriter.isValidLevel(Log.DEBUG))
        {
            LogWriter.write("setAppList() : " + appList + (appList == null ? "NULL" : "NOT NULL") + "\n========" +
                            (appList != null ? (appList.isEmpty() ? "EMPTY" : "NOT EMPTY") : "NULL"));
        }
        if (apps == null)
        {
            apps = new ArrayList<>();
        }
        if (null != appList && appList != apps)
        {
            apps.clear();
            apps.addAll(appList);
        }
    }

    /**
     * Follows the same copy rule as setAppList: a null argument keeps the existing items.
     */
    public void setCategoryList(List<String> category)
    {
        if (this.category == null)
        {
            this.category = new ArrayList<>();
        }
        if (null != category && category != this.category)
        {
            this.category.clear();
            this.category.addAll(category);
        }
    }

    /**
     * Follows the same copy rule as setAppList. getDuration returns this list as it is, whether or
     * not it is empty.
     */
    public void setDuration(List<String> duration)
    {
        if (this.duration == null)
        {
            this.duration = new ArrayList<>();
        }
        if (null != duration && duration != this.duration)
        {
            this.duration.clear();
            this.duration.addAll(duration);
        }
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Each list prints as EMPTY when it is null or has no items.
     */
    @Override
    public String toString()
    {
        String str = "";
        String strAppList = "", strCategoryList = "", strDuration = "";
        if (null != getAppsList())
        {
            if (!getAppsList().isEmpty())
            {
                strAppList = getAppsList().toString();
            }
            else
            {
                setAppList(null);
            }
        }

        if (null != getCategoryList())
        {
            if (!getCategoryList().isEmpty())
            {
                strCategoryList = getCategoryList().toString();
            }
            else
            {
                setCategoryList(null);
            }
        }

        if (null != getDuration())
        {
            if (!getDuration().isEmpty())
            {
                strDuration = getDuration().toString();
            }
            else
            {
                setDuration(null);
            }
        }

        str = "Enabled?:\t" + isEnabled() + "\tApp List?:" + (TextUtils.isEmpty(strAppList) ? "EMPTY" : strAppList) +
              "\tCategory List?:" + (TextUtils.isEmpty(strCategoryList) ? "EMPTY" : strCategoryList) + "\tDuration: \t" +
              (TextUtils.isEmpty(strDuration) ? "EMPTY" : strDuration);

        return str;
    }
}
