package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Device status report. time is a long and reads as 0 when absent. battery_level and the other
 * values are Strings.
 */
public class DeviceStatus
{

    @SerializedName("imsi_number")
    @Expose
    private String imsiNumber;
    @SerializedName("operator")
    @Expose
    private String operator;
    @SerializedName("time")
    @Expose
    private long time;
    @SerializedName("network_status")
    @Expose
    private String networkStatus;
    @SerializedName("battery_level")
    @Expose
    private String batteryLevel;
    @SerializedName("number")
    @Expose
    private String number;
    /**
     * The key is permissions but the field is permissionResponse. The setter takes a parameter
     * named permissions and writes this field.
     */
    @SerializedName("permissions")
    @Expose
    private PermissionResponse permissionResponse;

    public String getBatteryLevel()
    {
        return batteryLevel;
    }

    public String getImsiNumber()
    {
        return imsiNumber;
    }

    public String getNetworkStatus()
    {
        return networkStatus;
    }

    public String getNumber()
    {
        return number;
    }

    public String getOperator()
    {
        return operator;
    }

    public PermissionResponse getPermissionResponse()
    {
        return permissionResponse;
    }

    public long getTime()
    {
        return time;
    }

    public void setBatteryLevel(String batteryLevel)
    {
        this.batteryLevel = batteryLevel;
    }

    public void setImsiNumber(String imsiNumber)
    {
        this.imsiNumber = imsiNumber;
    }

    public void setNetworkStatus(String networkStatus)
    {
        this.networkStatus = networkStatus;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }

    public void setOperator(String operator)
    {
        this.operator = operator;
    }

    public void setPermissionResponse(PermissionResponse permissions)
    {
        this.permissionResponse = permissions;
    }

    public void setTime(long time)
    {
        this.time = time;
    }
}
