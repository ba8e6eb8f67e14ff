/*
 * Gson fills this from the data object of a registration reply: an auth id, lists of
 * RegisterDevice and RegisterFeature entries, a log level and a sync interval.
 */
package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RegisterData {

    @SerializedName("auth_id")
    @Expose
    private String authID;
    /**
     * The lists start as null and stay null if the reply omits the key, so callers should check
     * before iterating.
     */
    @SerializedName("devices")
    @Expose
    private List<RegisterDevice> devices = null;
    @SerializedName("features")
    @Expose
    private List<RegisterFeature> features = null;
    /**
     * Boxed, so an absent log_level gives null, while the primitive syncInterval below gives 0.
     */
    @SerializedName("log_level")
    @Expose
    private Integer logLevel;
    @SerializedName("sync_interval")
    @Expose
    private long syncInterval;


    public String getAuthID() {
        return authID;
    }

    public void setAuthID(String authID) {
        this.authID = authID;
    }

    public List<RegisterDevice> getDevices() {
        return devices;
    }

    public void setDevices(List<RegisterDevice> devices) {
        this.devices = devices;
    }

    public List<RegisterFeature> getFeatures() {
        return features;
    }

    public void setFeatures(List<RegisterFeature> features) {
        this.features = features;
    }

    public Integer getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(Integer logLevel) {
        this.logLevel = logLevel;
    }

    public long getSyncInterval() {
        return syncInterval;
    }

    public void setSyncInterval(long syncInterval) {
        this.syncInterval = syncInterval;
    }


}
