package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * days stays null when absent, and enabled then reads as false.
 */
public class DownTime
{

    @SerializedName("enabled")
    @Expose
    private boolean enabled;
    @SerializedName("days")
    @Expose
    private List<String> days = null;

    public List<String> getDays()
    {
        return days;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setDays(List<String> days)
    {
        this.days = days;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Prints days under the label Time, with nothing after the label when days is null.
     */
    @Override
    public String toString()
    {
        String strDays = "";

        if( null != getDays() )
        {
            strDays = days.toString();
        }

        return "Enabled?:\t" + isEnabled() + "\tTime:\t" + strDays;
    }
}
