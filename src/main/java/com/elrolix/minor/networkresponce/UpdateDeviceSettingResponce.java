/*
 * Gson maps the reply to a settings update into this holder: a nullable Integer status and a
 * nested Data object whose only field is the imei string.
 */
package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateDeviceSettingResponce {

    @SerializedName("data")
    @Expose
    private Data data;
    /**
     * Boxed, so it is null when absent and must be checked before unboxing.
     */
    @SerializedName("status")
    @Expose
    private Integer status;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public class Data {

        @SerializedName("imei")
        @Expose
        private String imei;

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

    }

}
