/*
 * Gson maps a location reply into this holder: "status" as a nullable Integer and "data" as the
 * nested LocationData, which carries a has_more value kept as text and the list of LocationItem
 * entries.
 */
package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetLocationResponce {
    @SerializedName("data")
    @Expose
    private LocationData data;
    /**
     * Boxed Integer, so a reply without status leaves null, and unboxing it to int would throw
     * NullPointerException.
     */
    @SerializedName("status")
    @Expose
    private Integer status;

    public LocationData getData() {
        return data;
    }

    public void setData(LocationData data) {
        this.data = data;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public class LocationData {

        @SerializedName("has_more")
        @Expose
        private String hasMore;
        /**
         * Stays null, not empty, if the reply has no locations key.
         */
        @SerializedName("locations")
        @Expose
        private ArrayList<LocationItem> locations = null;


        public String getHasMore() {
            return hasMore;
        }

        public void setHasMore(String hasMore) {
            this.hasMore = hasMore;
        }

        public ArrayList<LocationItem> getLocations() {
            return locations;
        }

        public void setLocations(ArrayList<LocationItem> locations) {
            this.locations = locations;
        }

    }

}
