package com.elrolix.minor.ui;

/**
 * One custom app-limit row: a weekday name with its "HH:MM" allowed duration.
 */
public class CustomTimeLimit {

    private String days;
    private String timeDuration;

    public CustomTimeLimit(String days, String timeDuration) {
        this.days = days;
        this.timeDuration = timeDuration;
    }

    public String getDays() {
        return days;
    }

    public String getTimeDuration() {
        return timeDuration;
    }

    public void setTimeDuration(String timeDuration) {
        this.timeDuration = timeDuration;
    }
}
