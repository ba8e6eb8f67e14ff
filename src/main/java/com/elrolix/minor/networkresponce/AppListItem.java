package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;

/**
 * One app entry from the usage response. The class is Serializable, so every field type must stay
 * serializable.
 */
public class AppListItem implements Serializable
{

    @SerializedName("type")
    @Expose
    private String type;
    /**
     * usage_seconds and time read as 0 when their keys are absent.
     */
    @SerializedName("usage_seconds")
    @Expose
    private long usageSeconds;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("app_id")
    @Expose
    private String appId;
    @SerializedName("time")
    @Expose
    private long time;

    public String getAppId()
    {
        return appId;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public String getName()
    {
        return name;
    }

    public long getTime()
    {
        return time;
    }

    public String getType()
    {
        return type;
    }

    public long getUsageSeconds()
    {
        return usageSeconds;
    }

    public void setAppId(String appId)
    {
        this.appId = appId;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setUsageSeconds(long usageSeconds)
    {
        this.usageSeconds = usageSeconds;
    }

    /**
     * Sorts ascending by name and falls back to appId when the name is empty. compareTo is
     * case-sensitive, so "Zoo" sorts before "apple". Names must be non-null.
     */
    public static Comparator<AppListItem> appListItemComparator = new Comparator<AppListItem>()
    {

        public int compare(AppListItem s1, AppListItem s2)
        {

            String string1 = s1.getName().isEmpty() ? s1.getAppId() : s1.getName();
            String string2 = s2.getName().isEmpty() ? s2.getAppId() : s2.getName();

            //ascending order
            return string1.compareTo(string2);
        }

    };

    @Override
    public String toString()
    {
        String string = "\n\tname: " + name + "\tusageSeconds: " + usageSeconds + "\timageUrl:" + imageUrl + "\ttime:" + time + "\ttype:" + type + "\tappId: " + appId;

        return string;
    }
}
