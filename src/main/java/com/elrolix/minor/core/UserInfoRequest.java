package com.elrolix.minor.core;

import android.util.Log;

import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks the server which account this device is registered under as a child device (blocking; run
 * it off the main thread). The last good answer stays in {@link #getLastResponse()}.
 */
public class UserInfoRequest {

    private static Response lastResponse;

    public static Response getLastResponse() {
        return lastResponse;
    }

    /**
     * @return true when the server knows this device, false on any other status or a failure.
     */
    public boolean sendRequest() {
        try {
            retrofit2.Response<Response> response = ApiUtils.getSafeMonitorService()
                    .getUserInfo(Helper.getIMEI(SafeMinor.getContext())).execute();
            Response body = response.body();
            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("UserInfoRequest status : " + (body != null ? body.status : response.code()));
            if (body != null && body.status == 200 && body.mUserInfoData != null) {
                lastResponse = body;
                return true;
            }
        } catch (Exception e) {
            LogWriter.err(e);
        }
        return false;
    }

    public static class Response {
        @SerializedName("status")
        @Expose
        public int status;
        @SerializedName("data")
        @Expose
        public UserInfoData mUserInfoData;
    }

    public static class UserInfoData {
        /** The account's name (its email). */
        @SerializedName("name")
        @Expose
        public String mName;
        @SerializedName("email_verified")
        @Expose
        public boolean mIsEmailVerify;
    }
}
