package com.elrolix.minor.protocol;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.elrolix.minor.core.MyAccessibilityService;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.DeviceStatus;
import com.elrolix.minor.networkresponce.DeviceStatusData;
import com.elrolix.minor.networkresponce.GetDeviceStatusResponce;
import com.elrolix.minor.networkresponce.PermissionResponse;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The child device's status event: battery, network, SIM and the monitoring permissions, uploaded
 * to the server so the parent sees them in the device status.
 */
public class DeviceInfoEvent {

    public static void uploadNetworkInfo() {
        Context context = SafeMinor.getContext();
        DeviceStatusData data = new DeviceStatusData();
        data.setDeviceStatus(collect(context));
        ApiUtils.getSafeMonitorService().uploadDeviceStatus(Config.getUserId(), Config.getStringValue(Config.USER_PASS),
                Config.getValue(Config.DEVICE_IMEI), data).enqueue(new Callback<GetDeviceStatusResponce>() {
            @Override
            public void onResponse(Call<GetDeviceStatusResponce> call, Response<GetDeviceStatusResponce> response) {
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("uploadNetworkInfo status : " + (response.body() != null ? response.body().getStatus() : response.code()));
            }

            @Override
            public void onFailure(Call<GetDeviceStatusResponce> call, Throwable t) {
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("uploadNetworkInfo failed : " + t);
            }
        });
    }

    static DeviceStatus collect(Context context) {
        DeviceStatus status = new DeviceStatus();
        status.setTime(System.currentTimeMillis());
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            if (level >= 0 && scale > 0)
                status.setBatteryLevel(String.valueOf(level * 100 / scale));
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm != null ? cm.getActiveNetworkInfo() : null;
        status.setNetworkStatus(network != null && network.isConnected() ? network.getTypeName() : "");
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            status.setOperator(tm.getNetworkOperatorName());
            try {
                status.setNumber(tm.getLine1Number());
                status.setImsiNumber(tm.getSubscriberId());
            } catch (SecurityException e) {
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("no phone state permission : " + e);
            }
        }
        PermissionResponse permissions = new PermissionResponse();
        permissions.setLocation(Helper.permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                && Helper.permissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION));
        permissions.setContacts(Helper.permissionGranted(Manifest.permission.READ_CONTACTS));
        permissions.setNotifications(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || Helper.permissionGranted(Manifest.permission.POST_NOTIFICATIONS));
        permissions.setUsagestats(Helper.checkAppUsagesAPIAllowed());
        permissions.setDrawoverapps(Helper.isAPIHigherThanM() && Settings.canDrawOverlays(context));
        permissions.setAccessibility(MyAccessibilityService.isAccessibilityEnabled(context));
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        permissions.setLocationservice(lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
        status.setPermissionResponse(permissions);
        return status;
    }
}
