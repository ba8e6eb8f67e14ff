package com.elrolix.minor.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.GetDeviceSettingResponce;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.ErrorHandler;
import com.elrolix.minor.util.LogWriter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The child's monitoring service. While it runs it keeps this device's settings (the screen-time
 * rules the parent set: always allowed apps, app limits, downtime) cached in Config under the
 * device id, fetched again every SETTINGS_REFRESH_INTERVAL, for MyAccessibilityService to enforce.
 * It also holds the running task bonus time (mScreenTimeListener). It runs only on a signed-in
 * child device.
 */
public class CallService extends Service {

    /** The task bonus time of this device; created with the service when not yet there. */
    public static ScreenTimeListener mScreenTimeListener;

    static final long SETTINGS_REFRESH_INTERVAL = 15 * 60 * 1000L;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshDeviceSettings();
            mHandler.postDelayed(this, SETTINGS_REFRESH_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (mScreenTimeListener == null)
            mScreenTimeListener = new ScreenTimeListener();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Config.isParent() || !Config.getBoolValue(Config.IS_AUTHENTICATED, false)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("CallService :: started for " + Config.getValue(Config.DEVICE_IMEI));
        mHandler.removeCallbacks(mRefreshRunnable);
        mHandler.post(mRefreshRunnable);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mRefreshRunnable);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Fetches this device's settings and caches them under the device id. */
    static void refreshDeviceSettings() {
        final String imei = Config.getValue(Config.DEVICE_IMEI);
        ApiUtils.getSafeMonitorService().getDeviceSettingResponce(Config.getAuthId(), imei)
                .enqueue(new Callback<GetDeviceSettingResponce>() {
                    @Override
                    public void onResponse(Call<GetDeviceSettingResponce> call, Response<GetDeviceSettingResponce> response) {
                        if (response.body() != null && !ErrorHandler.isErrorResponse("", response.body().getStatus())) {
                            Config.setSettingResponseConfig(response.body(), imei);
                            if (LogWriter.isValidLevel(Log.DEBUG))
                                LogWriter.write("CallService :: device settings cached for " + imei);
                        }
                    }

                    @Override
                    public void onFailure(Call<GetDeviceSettingResponce> call, Throwable t) {
                        LogWriter.err(t);
                    }
                });
    }
}
