package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model. Every field is a String and stays null when its key is absent, including the times
 * and expiry, which callers must parse themselves.
 */
public class Child
{

    /**
     * status is a String, so compare it with equals rather than ==.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("endtime")
    @Expose
    private String endtime;
    @SerializedName("starttime")
    @Expose
    private String starttime;
    /**
     * The JSON key differs from the field name, so keep this annotation when renaming the field.
     */
    @SerializedName( "friendly_name" )
    @Expose
    private String friendlyName;
    /**
     * As with friendly_name, the key here is base_url rather than the field name.
     */
    @SerializedName("base_url")
    @Expose
    private String baseUrl;
    @SerializedName("imei")
    @Expose
    private String imei;
    @SerializedName("prefix")
    @Expose
    private String prefix;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("expiry")
    @Expose
    private String expiry;

    /**
     *
     * @return
     * The status
     */
    public String getStatus() {
        return status;
    }

    /**
     *
     * @param status
     * The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     *
     * @return
     * The endtime
     */
    public String getEndtime() {
        return endtime;
    }

    /**
     *
     * @param endtime
     * The endtime
     */
    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    /**
     *
     * @return
     * The starttime
     */
    public String getStarttime() {
        return starttime;
    }

    /**
     *
     * @param starttime
     * The starttime
     */
    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    /**
     *
     * @return
     * The baseUrl
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     *
     * @param baseUrl
     * The base_url
     */
    public void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    /**
     *
     * @return
     * The imei
     */
    public String getImei()
    {
        return imei;
    }

    /**
     *
     * @param imei
     * The imei
     */
    public void setImei(String imei)
    {
        this.imei = imei;
    }

    /**
     *
     * @return
     * The prefix
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     *
     * @param prefix
     * The prefix
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     *
     * @return
     * The name
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @param name
     * The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     *
     * @return
     * The type
     */
    public String getType() {
        return type;
    }

    /**
     *
     * @param type
     * The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     *
     * @return
     * The expiry
     */
    public String getExpiry() {
        return expiry;
    }

    /**
     *
     * @param expiry
     * The expiry
     */
    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    /**
     *
     * @return
     * The friendlyName
     */
    public String getFriendlyName() {
        return friendlyName;
    }

    /**
     *
     * @param friendlyName
     * The friendly_name
     */
    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

}
