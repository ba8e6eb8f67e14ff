/*
 * Turns server response codes into recovery actions: silent re-login, wiping local data, or
 * sending the user back to profile selection. isErrorResponse(String, int) reports every code but
 * 200 as an error. On 442, on 485, or on any other code while the auth id is empty and credentials
 * are stored, it cancels queued HTTP calls and calls authenticateUser, which sends the register
 * request asynchronously. A reply with body status 200 stores the feature config, auth id and
 * devices, then notifies the registered handler and the single static refresh listener with the
 * original request code. Callers share the static re-login timestamp and listener.
 */
package com.elrolix.minor.util;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.elrolix.minor.R;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.database.UserInterface;
import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.network.RetrofitClient;
import com.elrolix.minor.networkresponce.GetRegisterResponce;
import com.elrolix.minor.networkresponce.RegisterDevice;
import com.elrolix.minor.ui.FeatureTabActivity;
import com.elrolix.minor.ui.NotificationActivity;
import com.elrolix.minor.ui.SelectProfileActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ErrorHandler {

    public static final String TAG = "ErrorHandler";

    /**
     * Time of the last re-login started for code 442, from Helper.getCurrTimeInGMT(); it starts at
     * 0, so the first 442 always passes the one-minute check.
     */
    private static long reAuthReqestTime;

    /**
     * Only one listener is held; each setOnRefreshListener call replaces the last one.
     */
    private static OnRefreshListener mRefreshListener;

    public static OnRefreshListener getRefreshListener() {
        return mRefreshListener;
    }

    /**
     * Returns without a request when either credential is empty; Requestcode is also handed back
     * to the refresh listener on success.
     */
    public static void authenticateUser(final int Requestcode, String email, String Password) {
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("authenticateUser username : " + email);

        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(Password)) {
            return;
        }

        if (Requestcode == 442) {
            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("authenticateUser AUTHORIZATION_FAILED reAuthReqestTime : " + reAuthReqestTime);
            // at most one re-authentication request per minute
            if (Helper.getCurrTimeInGMT() - reAuthReqestTime <= 60 * 1000L) {
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("authenticateUser re-auth request already sent in last [1] minutes");
                return;
            }
            // The time is stored before the request is sent, so a failed request still blocks
            // retries. For example, with the last request at 100000 ms, a call at 150000 gives
            // 50000 <= 60000 and is skipped, while a call at 170000 gives 70000 and is sent.
            reAuthReqestTime = Helper.getCurrTimeInGMT();
        }

        // Sends the stored credentials with this device's IMEI, the push registration id, the SDK
        // level, the client version and the device model.
        Call<GetRegisterResponce> call = ApiUtils.getSafeMonitorService()
                .getRegisterResponce(email, Password,
                Helper.getIMEI(SafeMinor.getContext()),
                        Config.getValue(Config.C2DM_REG_ID),
                        String.valueOf(Build.VERSION.SDK_INT),
                        SafeMinor.CLIENT_VERSION,
                        Build.MODEL, "", "0");

        call.enqueue(new Callback<GetRegisterResponce>() {

            @Override
            public void onFailure(Call<GetRegisterResponce> call, Throwable t) {
                // A network failure is only logged: there is no retry and the listener is not
                // called.
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("Fail : " + t.getMessage());

            }

            @Override
            public void onResponse(Call<GetRegisterResponce> call, Response<GetRegisterResponce> response) {
                if (response != null && response.body() != null) {
                    // This checks the status field in the body, not the HTTP status.
                    if (response.body().getStatus() == 200) {
                        if (LogWriter.isValidLevel(Log.DEBUG))
                            LogWriter.write("Register Responce authid : " + response.body().getData().getAuthID());

                        // save data in Configuation
                        Config.setFeaturesResponseConfig(response.body());
                        // Stored under a plain string key, separate from the other Config keys.
                        Config.setLongValue("features_res_last_time", Helper.getCurrTimeInGMT());
                        Config.setAuthId(response.body().getData().getAuthID());

                        // Insert All devices in Database

                        ArrayList<RegisterDevice> devicesList = (ArrayList<RegisterDevice>) response.body().getData().getDevices();

                        if (devicesList != null) {
                            for (int position = 0; position < devicesList.size(); position++) {
                                RegisterDevice device = devicesList.get(position);
                                if (device != null) {
                                    // Each device is stored under its own IMEI; null entries in
                                    // the list are skipped.
                                    UserInterface.getInstance().insertOrUpdateUser(device.getImei(), device);
                                }
                            }
                        }

                        // The user-list message is posted only while FeatureTabActivity reports
                        // itself active, so an inactive tab gets no notice.
                        if (Config.registeredHandler != null && FeatureTabActivity.isActivityActive) {
                            Message message = new Message();
                            message.what = KeyValues.HANDLER.UPDATE_USERLIST_RECEIVED;
                            Config.registeredHandler.sendMessage(message);
                        }

                        // Callers pass KeyValues.INVALID (-1) to refresh data without notifying
                        // the listener.
                        if (getRefreshListener() != null && Requestcode != KeyValues.INVALID)
                            getRefreshListener().onRefresh(Requestcode);

                    } else {
                        // This branch looks at the request code, not the body status. Request code
                        // 500 only shows a toast; any other code, such as 442 from the re-login
                        // path, wipes application data.
                        if (Requestcode == 500) {
                            Toast.makeText(SafeMinor.getContext(), SafeMinor.getContext().getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
                        } else {
                            Helper.removeApplicationData();
                        }
                    }
                }
            }
        });
    }


    /**
     * Receives the request code given to authenticateUser after a successful re-registration.
     */
    public interface OnRefreshListener {
        public void onRefresh(int Requestcode);
    }

    /**
     * Returns false only for 200 and true for every other code, whether or not an action was
     * taken.
     */
    public static boolean isErrorResponse(String responce, int code) {
        if (code == 200) {
            return false;
        } else {
            if (code == 442) {
                // Queued and running calls are cancelled so none is sent with the auth id that is
                // cleared next; once it is cleared, a later 442 leaves the re-login in flight.
                if (!TextUtils.isEmpty(Config.getAuthId()))
                    RetrofitClient.getHttpClient().dispatcher().cancelAll();
                // Cleared even when authenticateUser is then held back by the one-minute limit.
                Config.setAuthId("");
                authenticateUser(code, Config.getValue(Config.EMAIL_ID),
                        Config.getValue(Config.USER_PASS));
            } else if (code == 485) {
                // When the auth id is empty and both credentials are stored, 485 re-logs in as
                // 442, so the same limit applies. When either credential is missing, data is wiped
                // and profile selection opens. When an auth id is present, nothing happens.
                if (TextUtils.isEmpty(Config.getAuthId()) && !TextUtils.isEmpty(Config.getValue(Config.EMAIL_ID)) && !TextUtils.isEmpty(Config.getValue(Config.USER_PASS))) {
                    RetrofitClient.getHttpClient().dispatcher().cancelAll();
                    authenticateUser(442, Config.getValue(Config.EMAIL_ID), Config.getValue(Config.USER_PASS));
                } else if (TextUtils.isEmpty(Config.getValue(Config.EMAIL_ID)) || TextUtils.isEmpty(Config.getValue(Config.USER_PASS))) {

                    Helper.removeApplicationData();
                    Intent intent = new Intent(SafeMinor.getContext(), SelectProfileActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    SafeMinor.getContext().startActivity(intent);
                    Toast.makeText(SafeMinor.getContext(), SafeMinor.getContext().getResources().getString(R.string.login_again), Toast.LENGTH_LONG).show();
                }
            } else if (code == 445) {
                // Code 445 wipes data, opens profile selection as a new task and clears
                // notifications, with no toast.
                if (LogWriter.isValidLevel(Log.ERROR))
                    LogWriter.write("IMEI REMOVED");
                Helper.removeApplicationData();

                Intent intent = new Intent(SafeMinor.getContext(), SelectProfileActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                SafeMinor.getContext().startActivity(intent);
                NotificationActivity.clearAllNotification();
            } else if (TextUtils.isEmpty(Config.getAuthId()) && !TextUtils.isEmpty(Config.getValue(Config.EMAIL_ID)) && !TextUtils.isEmpty(Config.getValue(Config.USER_PASS))) {
                RetrofitClient.getHttpClient().dispatcher().cancelAll();
                authenticateUser(442, Config.getValue(Config.EMAIL_ID),
                        Config.getValue(Config.USER_PASS));
            } else if (TextUtils.isEmpty(Config.getAuthId()) && TextUtils.isEmpty(Config.getValue(Config.EMAIL_ID)) && TextUtils.isEmpty(Config.getValue(Config.USER_PASS))) {
                RetrofitClient.getHttpClient().dispatcher().cancelAll();
                Intent intent = new Intent(SafeMinor.getContext(), SelectProfileActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                SafeMinor.getContext().startActivity(intent);
                Toast.makeText(SafeMinor.getContext(), SafeMinor.getContext().getResources().getString(R.string.login_again), Toast.LENGTH_LONG).show();
            }
            return true;
        }
    }

    /**
     * Only "OK" and "ZERO_RESULTS" count as success; every other string, null included, returns
     * true.
     */
    public static boolean isErrorResponse(String responce) {
        if (TextUtils.equals(responce, "OK") || TextUtils.equals(responce, "ZERO_RESULTS")) {
            return false;
        } else if (TextUtils.equals(responce, "OVER_QUERY_LIMIT")) {
            return true;
        } else if (TextUtils.equals(responce, "REQUEST_DENIED")) {
            return true;
        } else if (TextUtils.equals(responce, "INVALID_REQUEST")) {
            return true;
        }
        return true;
    }

    public static void setOnRefreshListener(OnRefreshListener mRefreshListener) {
        ErrorHandler.mRefreshListener = mRefreshListener;
    }
}
