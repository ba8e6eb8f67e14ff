/*
 * Gson maps a login reply into this holder, "data" as LoginData and "status" as an int.
 */
package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetLoginResponce {

    @SerializedName("data")
    @Expose
    private LoginData data;
    /**
     * An absent status key leaves the default 0.
     */
    @SerializedName("status")
    @Expose
    private int status;

    public LoginData getData() {
        return data;
    }

    public void setData(LoginData data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
