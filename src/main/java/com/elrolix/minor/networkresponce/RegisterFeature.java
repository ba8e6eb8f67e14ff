package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One feature of the account: id is a KeyValues.FEATURES_ID value, status 1 (SETTING_STATUS.ENABLE) when on.
 */
public class RegisterFeature {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("status")
    @Expose
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
