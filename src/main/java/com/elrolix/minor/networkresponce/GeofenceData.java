package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of geofences. The JSON key is geo_fence_list, not the field name. has_more and
 * total_count are strings and are null when absent.
 */
public class GeofenceData
{

    @SerializedName("has_more")
    @Expose
    private String hasMore;
    @SerializedName("total_count")
    @Expose
    private String totalCount;
    @SerializedName("geo_fence_list")
    @Expose
    private List<GeofenceItem> geofence = null;

    public List<GeofenceItem> getGeofence()
    {
        return geofence;
    }

    public String getHasMore()
    {
        return hasMore;
    }

    public String getTotalCount()
    {
        return totalCount;
    }

    public void setGeofence(List<GeofenceItem> geofence)
    {
        this.geofence = geofence;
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
