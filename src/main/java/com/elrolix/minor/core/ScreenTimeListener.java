package com.elrolix.minor.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.GetTaskRequestResponse;
import com.elrolix.minor.networkresponce.TaskRequestData;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.LogWriter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The bonus screen time a child earned with a task. While it runs (until expiryTime) no app is
 * blocked; Init() arms the end, where the task is reported as used (status 4) and the listener
 * resets (expiryTime 0, taskData null).
 */
public class ScreenTimeListener {

    /** When the bonus time ends, in epoch ms; 0 when none runs. */
    public long expiryTime = 0;
    /** The task whose bonus time runs. */
    public TaskRequestData taskData;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mExpiryRunnable = new Runnable() {
        @Override
        public void run() {
            onExpired();
        }
    };

    /** Arms the end of the bonus time for the current expiryTime (again, if it was armed). */
    public void Init() {
        mHandler.removeCallbacks(mExpiryRunnable);
        if (expiryTime == 0)
            return;
        long delay = expiryTime - System.currentTimeMillis();
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("ScreenTimeListener :: Init : bonus time left " + delay + " ms");
        if (delay <= 0)
            onExpired();
        else
            mHandler.postDelayed(mExpiryRunnable, delay);
    }

    /** True while bonus time runs. */
    public boolean isRunning() {
        return expiryTime != 0 && System.currentTimeMillis() < expiryTime;
    }

    private void onExpired() {
        final TaskRequestData data = taskData;
        expiryTime = 0;
        taskData = null;
        if (data == null)
            return;
        data.setStatus(4);
        data.setUpdatetime(System.currentTimeMillis());
        data.setAttachment(null);
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("ScreenTimeListener :: bonus time of task " + data.getTime() + " used");
        ApiUtils.getSafeMonitorService().updateTaskRequest(Config.getUserId(), Config.getStringValue(Config.USER_PASS),
                Config.getValue(Config.DEVICE_IMEI), String.valueOf(data.getTime()), "TASK", data)
                .enqueue(new Callback<GetTaskRequestResponse>() {
                    @Override
                    public void onResponse(Call<GetTaskRequestResponse> call, Response<GetTaskRequestResponse> response) {
                        if (LogWriter.isValidLevel(Log.DEBUG))
                            LogWriter.write("ScreenTimeListener :: used reported : " + (response.body() == null ? response.code() : response.body().getStatus()));
                    }

                    @Override
                    public void onFailure(Call<GetTaskRequestResponse> call, Throwable t) {
                        LogWriter.err(t);
                    }
                });
    }
}
