package com.elrolix.minor.ui;

/**
 * One downtime row: a weekday name with its "HH:mm" start and end.
 */
public class DownTimeItem {

    private String days;
    private String fromTime;
    private String toTime;

    public DownTimeItem(String days, String fromTime, String toTime) {
        this.days = days;
        this.fromTime = fromTime;
        this.toTime = toTime;
    }

    public String getDays() {
        return days;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }
}
