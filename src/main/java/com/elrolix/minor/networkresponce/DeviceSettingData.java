package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Wrapper for the device_setting object. The value is null when the response lacks that key.
 */
public class DeviceSettingData
{
    @SerializedName("device_setting")
    @Expose
    private DeviceSetting deviceSetting;

    public DeviceSetting getDeviceSetting() {
        return deviceSetting;
    }

    public void setDeviceSetting(DeviceSetting deviceSetting) {
        this.deviceSetting = deviceSetting;
    }

}
