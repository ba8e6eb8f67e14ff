/*
 * Gson fills this from the data object of a top-app-usage reply: the list of TopAppItem entries, a
 * has_more value kept as a string and a total seconds count.
 */
package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopAppUsageData {
    /**
     * Null, not empty, when the reply has no apps key.
     */
    @SerializedName("apps")
    @Expose
    private List<TopAppItem> apps = null;
    @SerializedName("has_more")
    @Expose
    private String hasMore;
    @SerializedName("total_usages_seconds")
    @Expose
    private long totalUsagesSeconds;

    public List<TopAppItem> getApps() {
        return apps;
    }

    public void setApps(List<TopAppItem> apps) {
        this.apps = apps;
    }

    public String getHasMore() {
        return hasMore;
    }

    public void setHasMore(String hasMore) {
        this.hasMore = hasMore;
    }

    public long getTotalUsagesSeconds() {
        return totalUsagesSeconds;
    }

    public void setTotalUsagesSeconds(long totalUsagesSeconds) {
        this.totalUsagesSeconds = totalUsagesSeconds;
    }

}
