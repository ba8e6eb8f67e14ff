package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One device registered under the account, as the register reply lists it. osVersion is the SDK level as
 * text; type is the OS family.
 */
public class RegisterDevice {

    @SerializedName("imei")
    @Expose
    private String imei;
    @SerializedName("friendly_name")
    @Expose
    private String friendlyName;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("base_url")
    @Expose
    private String baseUrl;
    @SerializedName("prefix")
    @Expose
    private String prefix;
    @SerializedName("os_version")
    @Expose
    private String osVersion;
    @SerializedName("client_version")
    @Expose
    private String clientVersion;
    @SerializedName("model")
    @Expose
    private String model;
    @SerializedName("type")
    @Expose
    private String type;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
