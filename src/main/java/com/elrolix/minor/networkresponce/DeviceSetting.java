package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Device settings sent by the server. Most number-like values arrive as Strings and are null when
 * absent. The int fields read as 0 instead.
 */
public class DeviceSetting
{

    @SerializedName("rec_delay")
    @Expose
    private String recDelay;
    @SerializedName("screen_time")
    @Expose
    private ScreenTime screenTime;
    @SerializedName("sync_interval")
    @Expose
    private String syncInterval;
    @SerializedName("gps_scan_interval")
    @Expose
    private String gpsScanInterval;
    @SerializedName("sms_pin")
    @Expose
    private String smsPin;
    /**
     * The field name differs from the key feature_on_off, and only this annotation holds the
     * mapping.
     */
    @SerializedName("feature_on_off")
    @Expose
    private String featureonoff;
    @SerializedName("client_version")
    @Expose
    private String clientVersion;
    @SerializedName("operator_number")
    @Expose
    private String operatorNumber;
    /**
     * This is an int, so a missing key reads as 0, the same as an explicit 0. instant_notification
     * and allowcommunicationoverdata follow the same rule.
     */
    @SerializedName("perday_notification")
    @Expose
    private int perdayNotification;
    @SerializedName("rec_smpl_rate")
    @Expose
    private String recSmplRate;
    @SerializedName("distance_interval")
    @Expose
    private String distanceInterval;
    @SerializedName("rec_src")
    @Expose
    private String recSrc;
    @SerializedName("rec_type")
    @Expose
    private String recType;
    @SerializedName("filesize_limit")
    @Expose
    private String filesizeLimit;
    @SerializedName("instant_notification")
    @Expose
    private int instantNotification;
    /**
     * log_level is kept as a String, and converting it is left to callers.
     */
    @SerializedName("log_level")
    @Expose
    private String logLevel;
    @SerializedName("callrecordnumber")
    @Expose
    private String callrecordnumber;
    /**
     * Gson builds this class through its no-argument constructor, so this default survives when
     * the response omits the key. An explicit JSON null replaces it with null.
     */
    @SerializedName( "watching_days_of_week" )
    @Expose
    private String watchingDaysOfWeek = "1234567";
    @SerializedName("watching_time_of_day")
    @Expose
    private String watchingTimeOfDay;
    @SerializedName("allowcommunicationoverdata")
    @Expose
    private int allowcommunicationoverdata;


    public int getAllowcommunicationoverdata() {
        return allowcommunicationoverdata;
    }

    public void setAllowcommunicationoverdata(int allowcommunicationoverdata) {
        this.allowcommunicationoverdata = allowcommunicationoverdata;
    }

    public String getRecDelay() {
        return recDelay;
    }

    public void setRecDelay(String recDelay) {
        this.recDelay = recDelay;
    }

    public ScreenTime getScreenTime() {
        return screenTime;
    }

    public void setScreenTime(ScreenTime screenTime) {
        this.screenTime = screenTime;
    }

    public String getSyncInterval() {
        return syncInterval;
    }

    public void setSyncInterval(String syncInterval) {
        this.syncInterval = syncInterval;
    }

    public String getGpsScanInterval() {
        return gpsScanInterval;
    }

    public void setGpsScanInterval(String gpsScanInterval) {
        this.gpsScanInterval = gpsScanInterval;
    }

    public String getSmsPin() {
        return smsPin;
    }

    public void setSmsPin(String smsPin) {
        this.smsPin = smsPin;
    }

    public String getFeatureonoff() {
        return featureonoff;
    }

    public void setFeatureonoff(String featureonoff) {
        this.featureonoff = featureonoff;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getOperatorNumber() {
        return operatorNumber;
    }

    public void setOperatorNumber(String operatorNumber) {
        this.operatorNumber = operatorNumber;
    }

    public int getPerdayNotification() {
        return perdayNotification;
    }

    public void setPerdayNotification(int perdayNotification) {
        this.perdayNotification = perdayNotification;
    }

    public String getRecSmplRate() {
        return recSmplRate;
    }

    public void setRecSmplRate(String recSmplRate) {
        this.recSmplRate = recSmplRate;
    }

    public String getDistanceInterval() {
        return distanceInterval;
    }

    public void setDistanceInterval(String distanceInterval) {
        this.distanceInterval = distanceInterval;
    }

    public String getRecSrc() {
        return recSrc;
    }

    public void setRecSrc(String recSrc) {
        this.recSrc = recSrc;
    }

    public String getRecType() {
        return recType;
    }

    public void setRecType(String recType) {
        this.recType = recType;
    }

    public String getFilesizeLimit() {
        return filesizeLimit;
    }

    public void setFilesizeLimit(String filesizeLimit) {
        this.filesizeLimit = filesizeLimit;
    }

    public int getInstantNotification() {
        return instantNotification;
    }

    public void setInstantNotification(int instantNotification) {
        this.instantNotification = instantNotification;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public String getCallrecordnumber() {
        return callrecordnumber;
    }

    public void setCallrecordnumber(String callrecordnumber) {
        this.callrecordnumber = callrecordnumber;
    }

    public String getWatchingDaysOfWeek()
    {
        return watchingDaysOfWeek;
    }

    public void setWatchingDaysOfWeek(String watchingDaysOfWeek)
    {
        this.watchingDaysOfWeek = watchingDaysOfWeek;
    }

    public String getWatchingTimeOfDay()
    {
        return watchingTimeOfDay;
    }

    public void setWatchingTimeOfDay(String watchingTimeOfDay)
    {
        this.watchingTimeOfDay = watchingTimeOfDay;
    }
}
