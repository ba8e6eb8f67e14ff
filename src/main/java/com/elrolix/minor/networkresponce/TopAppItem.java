/*
 * Gson maps one app entry from the top-usage list into this holder: app id, image URL, display
 * name and a usage_seconds count.
 */
package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TopAppItem {
    @SerializedName("app_id")
    @Expose
    private String appId;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * A primitive long, so an absent usage_seconds key reads as 0, and callers cannot tell that
     * apart from a real zero.
     */
    @SerializedName("usage_seconds")
    @Expose
    private long usageSeconds;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUsageSeconds() {
        return usageSeconds;
    }

    public void setUsageSeconds(long usageSeconds) {
        this.usageSeconds = usageSeconds;
    }

}
