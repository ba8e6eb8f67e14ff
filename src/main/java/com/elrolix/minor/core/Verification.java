package com.elrolix.minor.core;

import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.GetLoginResponce;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.LogWriter;

import retrofit2.Response;

/**
 * Checks the account password on a child device (blocking; run it off the main thread) by logging
 * in with the account name this device is registered under.
 */
public class Verification {

    /**
     * @param md5Password the MD5 of the typed password
     * @return the server's status (200 when the password is right), or -1 when the call failed
     */
    public int sendRequest(String md5Password) {
        try {
            Response<GetLoginResponce> response = ApiUtils.getSafeMonitorService()
                    .getLoginResponce(Config.getUserId(), md5Password).execute();
            return response.body() != null ? response.body().getStatus() : response.code();
        } catch (Exception e) {
            LogWriter.err(e);
            return -1;
        }
    }
}
