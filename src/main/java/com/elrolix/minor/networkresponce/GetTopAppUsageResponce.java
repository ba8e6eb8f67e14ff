/*
 * Gson maps a top-app-usage reply into this holder: "data" becomes TopAppUsageData, which holds
 * the app list and total seconds, and "status" becomes an int.
 */
package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetTopAppUsageResponce {

    @SerializedName("data")
    @Expose
    private TopAppUsageData data;
    @SerializedName("status")
    @Expose
    private int status;


    public TopAppUsageData getData() {
        return data;
    }

    public void setData(TopAppUsageData data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
