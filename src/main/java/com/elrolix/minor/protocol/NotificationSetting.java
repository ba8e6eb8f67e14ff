package com.elrolix.minor.protocol;

/**
 * Notification preferences of one child device. A device with nothing stored gets these defaults:
 * every kind shown, the default tone, vibration mode "1" and light colour "1".
 */
public class NotificationSetting {

    private String userID = "";
    private boolean GPSNotificationShow = true;
    private boolean webNotificationShow = true;
    private boolean appUsageNotificationShow = true;
    private boolean callsNotificationShow = true;
    private String notificationTone = "";
    private String notificationVibrationMode = "1";
    private String notificationLightColor = "1";

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public boolean isGPSNotificationShow() {
        return GPSNotificationShow;
    }

    public void setGPSNotificationShow(boolean GPSNotificationShow) {
        this.GPSNotificationShow = GPSNotificationShow;
    }

    public boolean isWebNotificationShow() {
        return webNotificationShow;
    }

    public void setWebNotificationShow(boolean webNotificationShow) {
        this.webNotificationShow = webNotificationShow;
    }

    public boolean isAppUsageNotificationShow() {
        return appUsageNotificationShow;
    }

    public void setAppUsageNotificationShow(boolean appUsageNotificationShow) {
        this.appUsageNotificationShow = appUsageNotificationShow;
    }

    public boolean isCallsNotificationShow() {
        return callsNotificationShow;
    }

    public void setCallsNotificationShow(boolean callsNotificationShow) {
        this.callsNotificationShow = callsNotificationShow;
    }

    public String getNotificationTone() {
        return notificationTone;
    }

    public void setNotificationTone(String notificationTone) {
        this.notificationTone = notificationTone;
    }

    public String getNotificationVibrationMode() {
        return notificationVibrationMode;
    }

    public void setNotificationVibrationMode(String notificationVibrationMode) {
        this.notificationVibrationMode = notificationVibrationMode;
    }

    public String getNotificationLightColor() {
        return notificationLightColor;
    }

    public void setNotificationLightColor(String notificationLightColor) {
        this.notificationLightColor = notificationLightColor;
    }
}
