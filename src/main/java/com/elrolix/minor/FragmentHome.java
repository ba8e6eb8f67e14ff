/*
 * The child's home tab: the SOS button. A tap sends an SOS for this device to the parent's account
 * (getSOSResponce with the action KeyValues.SETTING_STATUS.ENABLE), and the answer is shown. isActivityActive is true while the
 * tab is resumed; NotificationActivity reads it to decide whether a new request is announced to
 * the registered screen handler.
 */
package com.elrolix.minor;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.GetSOSResponce;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Connectivity;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.KeyValues;
import com.elrolix.minor.util.LogWriter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentHome extends Fragment implements View.OnClickListener {

    /** True between onResume and onPause of the home tab. */
    public static boolean isActivityActive = false;

    private ProgressDialog mProgressDialog = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_sos, container, false);
        view.findViewById(R.id.btn_help).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityActive = true;
    }

    @Override
    public void onPause() {
        isActivityActive = false;
        stopProgressDialog();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_help)
            sendSOS();
    }

    private void sendSOS() {
        if (getActivity() == null)
            return;
        if (!Connectivity.isConnected(getActivity())) {
            Connectivity.showNetworkAlertMessage(getActivity());
            return;
        }
        startProgressDialog();
        long now = System.currentTimeMillis();
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("FragmentHome :: sending SOS for " + Config.getValue(Config.DEVICE_IMEI) + " at " + now);
        ApiUtils.getSafeMonitorService().getSOSResponce(Config.getUserId(), Config.getValue(Config.USER_PASS),
                Config.getValue(Config.DEVICE_IMEI), now, String.valueOf(KeyValues.SETTING_STATUS.ENABLE)).enqueue(new Callback<GetSOSResponce>() {
            @Override
            public void onResponse(Call<GetSOSResponce> call, Response<GetSOSResponce> response) {
                stopProgressDialog();
                if (getActivity() == null)
                    return;
                if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 200)
                    Helper.showAlertMessage(getString(R.string.panic_alert), getString(R.string.panic_alert_sent_successfully), 2, getActivity());
                else
                    Helper.showAlertMessage(getString(R.string.panic_alert), getString(R.string.fail_error), 2, getActivity());
            }

            @Override
            public void onFailure(Call<GetSOSResponce> call, Throwable t) {
                LogWriter.err(t);
                stopProgressDialog();
                if (getActivity() != null)
                    Helper.showAlertMessage(getString(R.string.panic_alert), getString(R.string.fail_error), 2, getActivity());
            }
        });
    }

    private void startProgressDialog() {
        if (getActivity() != null && !Helper.isFinishingOrIsDestroyed(getActivity())
                && (mProgressDialog == null || !mProgressDialog.isShowing())) {
            mProgressDialog = Helper.getProgressDialog(getActivity(), "", "", Helper.PROGRESS_DIALOG_TRANSPERENT);
            if (mProgressDialog != null)
                mProgressDialog.show();
        }
    }

    private void stopProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        } catch (Exception e) {
            LogWriter.err(e);
        } finally {
            mProgressDialog = null;
        }
    }
}
