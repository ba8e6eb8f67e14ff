/*
 * Holds screen-time rules read by Gson: a list of always-allowed package names, a list of AppLimit
 * entries and a DownTime object. The getter hands back a copy of the always-allowed list, and the
 * setter replaces its contents with a de-duplicated set. Gson writes the field directly, so
 * duplicates in the JSON remain until setAlwaysAllowed is called.
 */
package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ScreenTime {
    @SerializedName("always_allowed")
    @Expose
    private ArrayList<String> alwaysAllowed = null;
    @SerializedName("app_limit")
    @Expose
    private List<AppLimit> appLimit = null;
    @SerializedName("down_time")
    @Expose
    private DownTime downTime;

    /**
     * Returns a fresh copy, so changing the result leaves the stored list untouched. A reply
     * without always_allowed gives an empty list.
     */
    public ArrayList<String> getAlwaysAllowed() {
        ArrayList<String> alwaysAllowedTemp = new ArrayList<>();
        if (alwaysAllowed != null)
            for (String packageName : alwaysAllowed)
                alwaysAllowedTemp.add(packageName);
        return alwaysAllowedTemp;
    }

    public void setAlwaysAllowed(ArrayList<String> alwaysAllowed) {
        // Refills the existing list in place when one exists. The HashSet drops duplicates but
        // does not keep input order: [a, b, a] stores a and b in hash order. A null argument
        // throws NullPointerException from the HashSet constructor.
        if (this.alwaysAllowed == null) this.alwaysAllowed = new ArrayList<>();
        else this.alwaysAllowed.clear();
        HashSet<String> hashSet = new HashSet<>(alwaysAllowed);
        this.alwaysAllowed.addAll(hashSet);
    }

    public List<AppLimit> getAppLimit() {
        return appLimit;
    }

    public void setAppLimit(List<AppLimit> appLimit) {
        this.appLimit = appLimit;
    }

    public DownTime getDownTime() {
        return downTime;
    }

    public void setDownTime(DownTime downTime) {
        this.downTime = downTime;
    }

    @Override
    public String toString() {
        // If any of the three parts is null, the result is an empty string rather than a partial
        // description.
        if (downTime == null
                || alwaysAllowed == null
                || appLimit == null)
            return "";
        return "ScreenTime :: { [Downtime : " + downTime.toString()
                + "] , [AppLimit : " + appLimit.toString()
                + "] , [Always Allowed : " + alwaysAllowed.toString() + "] }";
    }
}
