package com.elrolix.minor.network;

/**
 * Entry point to the REST API: the service on the current base URL (see RetrofitClient).
 */
public class ApiUtils {

    public static SafeMonitorService getSafeMonitorService() {
        return RetrofitClient.getClient().create(SafeMonitorService.class);
    }
}
