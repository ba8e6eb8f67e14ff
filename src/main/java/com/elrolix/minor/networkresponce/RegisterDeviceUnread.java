/*
 * Gson maps one device's entry, with its name and an unread count, into this holder; the count
 * arrives as a string, so callers must parse it before doing arithmetic.
 */
package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterDeviceUnread {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("unread_count")
    @Expose
    private String unreadCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(String unreadCount) {
        this.unreadCount = unreadCount;
    }

}
