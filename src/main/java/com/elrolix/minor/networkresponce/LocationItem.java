package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.Comparator;

/**
 * One recorded location of a child device. placeId names the geofence the point belongs to (empty if none);
 * range is the accuracy in metres, speed in km/h; readStatus "1" when read. Travels in Intents, so it is
 * Serializable.
 */
public class LocationItem implements Serializable {

    @SerializedName("latitude")
    @Expose
    private double latitude;
    @SerializedName("longitude")
    @Expose
    private double longitude;
    @SerializedName("time")
    @Expose
    private long time;
    @SerializedName("place_id")
    @Expose
    private String placeId;
    @SerializedName("range")
    @Expose
    private double range;
    @SerializedName("speed")
    @Expose
    private double speed;
    @SerializedName("read_status")
    @Expose
    private String readStatus;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public double getRange() {
        return range;
    }

    public void setRange(double range) {
        this.range = range;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    /**
     * Ascending by time, so the last item is the newest.
     */
    public static Comparator<LocationItem> locationItemComparator = new Comparator<LocationItem>() {
        public int compare(LocationItem l1, LocationItem l2) {
            return Long.compare(l1.getTime(), l2.getTime());
        }
    };

}
