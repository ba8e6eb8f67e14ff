/*
 * Gson maps a permission-status reply into eight boolean flags, one per JSON key such as
 * usagestats, location and deviceadmin. Callers read the flags through is-prefixed getters and
 * change them through setters, and toString joins them into one log line.
 */
package com.elrolix.minor.networkresponce;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PermissionResponse {

    /**
     * Each flag is a primitive boolean, so a key missing from the reply reads as false, the same
     * as an explicit denial.
     */
    @SerializedName("usagestats")
    @Expose
    private boolean usagestats;
    @SerializedName("location")
    @Expose
    private boolean location;
    @SerializedName("notifications")
    @Expose
    private boolean notifications;
    @SerializedName("drawoverapps")
    @Expose
    private boolean drawoverapps;
    @SerializedName("accessibility")
    @Expose
    private boolean accessibility;
    @SerializedName("contacts")
    @Expose
    private boolean contacts;
    @SerializedName("locationservice")
    @Expose
    private boolean locationservice;
    @SerializedName("deviceadmin")
    @Expose
    private boolean deviceadmin;


    public boolean isUsagestatsAllowed() {
        return usagestats;
    }

    public boolean isLocationAllowed() {
        return location;
    }

    public boolean isNotificationsAllowed() {
        return notifications;
    }

    public boolean isDrawoverappsAllowed() {
        return drawoverapps;
    }

    public boolean isAccessibilityAllowed() {
        return accessibility;
    }

    public boolean isContactsAllowed() {
        return contacts;
    }

    /**
     * Reports the locationservice key, which is kept apart from the location key read by
     * isLocationAllowed.
     */
    public boolean isLocationservice() {
        return locationservice;
    }

    public void setAccessibility(boolean accessibility) {
        this.accessibility = accessibility;
    }

    public void setContacts(boolean contacts) {
        this.contacts = contacts;
    }

    public void setDrawoverapps(boolean drawoverapps) {
        this.drawoverapps = drawoverapps;
    }

    public void setLocation(boolean location) {
        this.location = location;
    }

    public void setLocationservice(boolean locationservice) {
        this.locationservice = locationservice;
    }

    public void setNotifications(boolean notifications) {
        this.notifications = notifications;
    }

    public void setUsagestats(boolean usagestats) {
        this.usagestats = usagestats;
    }

    /**
     * Concatenates usagestats through locationservice, in declaration order, into one log line
     * such as "Permissions :: [usagestats : true], [location : false] , ..."; the separators vary
     * slightly, so the text suits logging rather than parsing.
     */
    @NonNull
    @Override
    public String toString() {
        return "Permissions :: [usagestats : " + usagestats +
                "], [location : " +
                location +
                "] , [notifications : " +
                notifications +
                "] ,[drawoverapps : " +
                drawoverapps +
                "] , [accessibility : " +
                accessibility +
                "] , [contacts : " +
                contacts +
                "] , [locationservice : " +
                locationservice +
                "]";

    }
}
