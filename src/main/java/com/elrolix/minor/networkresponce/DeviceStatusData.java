package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Wrapper for the device_status object. getDeviceStatus returns null when that key is missing.
 */
public class DeviceStatusData
{

    @SerializedName("device_status")
    @Expose
    private DeviceStatus deviceStatus;

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

}
