package com.elrolix.minor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.GetTaskRequestResponse;
import com.elrolix.minor.networkresponce.TaskRequestData;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Connectivity;
import com.elrolix.minor.util.ErrorHandler;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentRequestDetails extends Fragment implements View.OnClickListener {

    private Context mContext;
    private TextView mTxtAppName, mTxtTime, mTxtWarning, mTxtBonusTime, mTxtStatus;
    private Button mBtnUseNow;
    private Resources res;

    private TaskRequestData taskRequestData;
    private LinearLayout mLayoutBackground, mLayoutBonusTime, mLayoutUseNow;
    private ImageView mImgAppIcon;

    /**
     * The context and resources come from SafeMinor rather than the host activity, so they are
     * already set before the fragment is attached.
     */
    public FragmentRequestDetails() {
        mContext = SafeMinor.getContext();
        res = mContext.getResources();
    }

    /**
     * The title is shown, or the app id when the title is empty. With no request data this returns
     * an empty string.
     */
    private CharSequence getAppName() {
        if (taskRequestData == null) {
            return "";
        }
        String appName = taskRequestData.getTitle().isEmpty() ? taskRequestData.getAppId() : taskRequestData.getTitle();

        return appName;
    }

    /**
     * Asks the server for the latest state of this request, keyed by its time value and the type
     * "REQUEST", and redraws when an answer comes back. Without a network connection or request
     * data it does nothing, so the passed data stays shown.
     */
    private void getUpdatedRequest() {

        if (!Connectivity.isConnected(getActivity())) {

            return;
        }

        if (taskRequestData == null) {

            return;
        }

        String deviceImei = "";
        String userName = "";
        // The two roles send different credentials: a parent sends the user id as the device id
        // and the email as the user name, while a child sends the device IMEI and its user id.
        if (Config.isParent()) {
            deviceImei = Config.getValue(Config.USERID);

            userName = Config.getStringValue(Config.EMAIL_ID);

            if (LogWriter.isValidLevel(Log.DEBUG))
                LogWriter.write("==>  \tPROFILE :: Parent");
        } else {
            deviceImei = Config.getValue(Config.DEVICE_IMEI);

            userName = Config.getUserId();

            if (LogWriter.isValidLevel(Log.DEBUG))
                LogWriter.write("==>  \tPROFILE :: Child");
        }

        Call<GetTaskRequestResponse> call;
        call = ApiUtils.getSafeMonitorService().getTaskRequest(userName, Config.getStringValue(Config.USER_PASS), deviceImei, "REQUEST", taskRequestData.getTime()+"", "", "");
        call.enqueue(new Callback<GetTaskRequestResponse>() {
            @Override
            public void onResponse(Call<GetTaskRequestResponse> call, Response<GetTaskRequestResponse> response) {

                if (response.body() != null && !ErrorHandler.isErrorResponse("", response.body().getStatus())) {

                    if (LogWriter.isValidLevel(Log.DEBUG))
                        LogWriter.write("Response code: " + response.body().getStatus() + ", ArrayList  : " + response.body().getData());

                    ArrayList<TaskRequestData> arrEntityDatas = response.body().getData();
                    // Only the first entry of the returned list is used. An empty or null list
                    // keeps the current data, which is then redrawn.
                    if (arrEntityDatas != null && arrEntityDatas.size() != 0) {
                        for (TaskRequestData request : arrEntityDatas) {
                            taskRequestData = request;
                            break;
                        }
                    }
                    if (LogWriter.isValidLevel(Log.DEBUG))
                        LogWriter.write("TaskRequest Data : " + taskRequestData);
                    if (taskRequestData != null) {

                        if (LogWriter.isValidLevel(Log.DEBUG))
                            LogWriter.write("TaskRequest Data.toString(): " + taskRequestData.toString());
                        setDataInFragment();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetTaskRequestResponse> call, Throwable t) {
                // The passed request data stays shown.
            }
        });
    }

    private void initData(View view) {
        mTxtAppName = view.findViewById(R.id.txt_app_name);
        mTxtTime = view.findViewById(R.id.txt_request_time);
        mTxtBonusTime = view.findViewById(R.id.txt_bonus_time);
        mTxtStatus = view.findViewById(R.id.txt_request_status);
        mTxtWarning = view.findViewById(R.id.txt_warning);
        mBtnUseNow = view.findViewById(R.id.btn_use_now);
        mBtnUseNow.setOnClickListener(this);
        mLayoutBackground = view.findViewById(R.id.layout_background_request);
        mImgAppIcon = view.findViewById(R.id.img_requested_app_icon);
        mLayoutBonusTime = view.findViewById(R.id.layout_bonus_time);
        mLayoutUseNow = view.findViewById(R.id.layout_use_now);

        Bundle bundle = this.getArguments();

        if ((null != bundle)) {
            Gson gson = new Gson();
            String strTaskRequestData = bundle.getString("data");
            if (LogWriter.isValidLevel(Log.DEBUG))
                LogWriter.write("Passed JSON :: " + strTaskRequestData);

            taskRequestData = new Gson().fromJson(strTaskRequestData, TaskRequestData.class);
            if (LogWriter.isValidLevel(Log.DEBUG))
                LogWriter.write("taskRequestData :: " + taskRequestData);

            // The call is only queued here, so its answer arrives after this method has finished.
            // Until then the data parsed below is what gets drawn.
            getUpdatedRequest();
            if (!TextUtils.isEmpty(strTaskRequestData)) {
                taskRequestData = gson.fromJson(strTaskRequestData, TaskRequestData.class);
                if (LogWriter.isValidLevel(Log.DEBUG))
                    LogWriter.write("Passed TaskRequestData :: "+ taskRequestData.toString());
            }
        }
        setDataInFragment();
    }

    private void setDataInFragment() {
        if (taskRequestData == null) {
            return;
        }

        // The icon is fetched only when an app id exists and the device is online. In every other
        // case the default icon is shown.
        if (!TextUtils.isEmpty(taskRequestData.getAppId())) {
            if (Connectivity.isConnected(mContext)) {
                final String iconUri = "https://cp.vendor-host.example/sf/api/image?app_id=" + taskRequestData.getAppId();
                Glide.with(mContext)
                        .load(iconUri)
                        .into(mImgAppIcon);
            } else {
                mImgAppIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_default_app));
            }
        } else {
            mImgAppIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_default_app));
        }
        mTxtAppName.setText(getAppName());

        // Status codes follow the status texts below: 0 requested, 1 allowed, 2 declined, 3 using,
        // 4 used. Any other value leaves the colours and texts as they were.
        if (taskRequestData.getStatus() == 0) {
            mLayoutBackground.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            mTxtAppName.setTextColor(mContext.getResources().getColor(R.color.black));
        } else if (taskRequestData.getStatus() == 1) {
            mLayoutBackground.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            mTxtAppName.setTextColor(mContext.getResources().getColor(R.color.white));
        } else if (taskRequestData.getStatus() == 2) {
            mLayoutBackground.setBackgroundColor(mContext.getResources().getColor(R.color.color_light_red));
            mTxtAppName.setTextColor(mContext.getResources().getColor(R.color.white));
        } else if (taskRequestData.getStatus() == 3) {
            mLayoutBackground.setBackgroundColor(mContext.getResources().getColor(R.color.ForestGreen));
            mTxtAppName.setTextColor(mContext.getResources().getColor(R.color.white));
        } else if (taskRequestData.getStatus() == 4) {
            mLayoutBackground.setBackgroundColor(mContext.getResources().getColor(R.color.dot_dark_screen));
            mTxtAppName.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        mTxtTime.setText(Helper.getDateStrFromMillisNormal(taskRequestData.getTime(), "dd MMM yyyy, hh:mm aaa"));

        mTxtBonusTime.setText(Helper.getHourMinFormattedStringFromSeconds(taskRequestData.getDuration()));

        if (taskRequestData.getStatus() == 0) {
            mTxtStatus.setText(mContext.getResources().getString(R.string.requested));
            if (Config.isParent()) {
                mTxtWarning.setText(mContext.getResources().getString(R.string.not_reviewed_requst_by_you));
            } else {
                mTxtWarning.setText(mContext.getResources().getString(R.string.not_reviewed_requst_by_parent));
            }
            mLayoutBonusTime.setVisibility(View.GONE);
            mLayoutUseNow.setVisibility(View.GONE);
        } else if (taskRequestData.getStatus() == 1) {
            mTxtStatus.setText(mContext.getResources().getString(R.string.allowed));
            if (Config.isParent()) {
                // A duration of 0 on an allowed request means the app was added to always allowed,
                // so no bonus time row is shown.
                if (taskRequestData.getDuration() == 0) {
                    mTxtWarning.setText(mContext.getResources().getString(R.string.added_to_always_allowed_parent));
                    mTxtWarning.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
                    mLayoutBonusTime.setVisibility(View.GONE);
                } else {
                    mTxtWarning.setText(mContext.getResources().getString(R.string.request_allowed_by_you));
                    mLayoutBonusTime.setVisibility(View.VISIBLE);
                }
                mTxtWarning.setVisibility(View.VISIBLE);
                mLayoutUseNow.setVisibility(View.GONE);
            } else {
                if (taskRequestData.getDuration() == 0) {
                    mLayoutBonusTime.setVisibility(View.GONE);
                    mLayoutUseNow.setVisibility(View.GONE);
                    mTxtWarning.setText(mContext.getResources().getString(R.string.added_to_always_allowed_child));
                    mTxtWarning.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
                    mTxtWarning.setVisibility(View.VISIBLE);
                } else {
                    mTxtWarning.setVisibility(View.GONE);
                    mLayoutUseNow.setVisibility(View.VISIBLE);
                    mLayoutBonusTime.setVisibility(View.VISIBLE);
                }
            }
        } else if (taskRequestData.getStatus() == 2) {
            mTxtStatus.setText(mContext.getResources().getString(R.string.decline));
            if (Config.isParent()) {
                mTxtWarning.setText(mContext.getResources().getString(R.string.request_declined_by_you));
            } else {
                mTxtWarning.setText(mContext.getResources().getString(R.string.request_declined_by_parent));
            }
            mTxtWarning.setVisibility(View.VISIBLE);
            mLayoutUseNow.setVisibility(View.GONE);
            mLayoutBonusTime.setVisibility(View.GONE);
        } else if (taskRequestData.getStatus() == 3) {
            mTxtStatus.setText(mContext.getResources().getString(R.string.using));
            if (Config.isParent()) {
                mTxtWarning.setText(mContext.getResources().getString(R.string.using_time_now_by_child));
            } else {
                mTxtWarning.setText(mContext.getResources().getString(R.string.using_time_now_by_you));
            }
            mTxtWarning.setVisibility(View.VISIBLE);
            mLayoutUseNow.setVisibility(View.GONE);
        } else if (taskRequestData.getStatus() == 4) {
            mTxtStatus.setText(mContext.getResources().getString(R.string.used));
            if (Config.isParent()) {
                mTxtWarning.setText(mContext.getResources().getString(R.string.used_time_by_child));
            } else {
                mTxtWarning.setText(mContext.getResources().getString(R.string.used_time_by_you));
            }
            mTxtWarning.setVisibility(View.VISIBLE);
            mLayoutUseNow.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the current status to the server as a new TaskRequestData that carries the original
     * time as its key and the current time as its update time. On success it shows the granted
     * time and returns to the list.
     */
    private void updateTaskRequestToServer() {

        if (taskRequestData == null) {
            return;
        }

        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("==>  \tupdateTaskRequestToServer() ..... " + taskRequestData.toString());

        if (!Connectivity.isConnected(getActivity())) {
            Connectivity.showNetworkAlertMessage(getActivity());
            return;
        }

        // The dialog cannot be cancelled by the user. Both callbacks dismiss it, but only while
        // the activity is still alive and not finishing.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), getActivity().getResources().getString(R.string.dialog_please_wait), getActivity().getResources().getString(R.string.dialog_processing), false);

        ApiUtils.getSafeMonitorService().updateTaskRequest(Config.getValue(Config.USERID),
                Config.getValue(Config.USER_PASS),
                Config.getValue(Config.DEVICE_IMEI),
                String.valueOf(taskRequestData.getTime()),
                "REQUEST",
                new TaskRequestData(taskRequestData.getTitle(),
                        taskRequestData.getAppId(),
                        taskRequestData.getDuration(),
                        taskRequestData.getStatus(),
                        taskRequestData.getTime(),
                        System.currentTimeMillis())
        ).enqueue(new Callback<GetTaskRequestResponse>() {
            @Override
            public void onResponse(Call<GetTaskRequestResponse> call, Response<GetTaskRequestResponse> response) {

                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }

                if (response.body() != null && !ErrorHandler.isErrorResponse("", response.body().getStatus())) {

                    if (LogWriter.isValidLevel(Log.DEBUG))
                        LogWriter.write("==> \tResponse code: " + response.body().getStatus());
                    // Integer division truncates the value: a duration of 3600 reads "for 60
                    // minutes" and 90 reads "for 1 minutes".
                    String alert = "You can use " + getAppName() + " for " + taskRequestData.getDuration() / 60 + " minutes.";
                    Helper.showAlertMessage("", alert, 1, getActivity());
                    goBackToListFragment(null);
                } else {
                    if (LogWriter.isValidLevel(Log.DEBUG))
                        LogWriter.write("==> \tError in Updating data ");
                }
            }

            @Override
            public void onFailure(Call<GetTaskRequestResponse> call, Throwable t) {

                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Replaces this screen with the request list. The fragment's own manager is used when it has
     * one, and the passed manager only when it has none. If both are null, nothing happens.
     */
    public void goBackToListFragment(FragmentManager fragmentManager) {
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("goBackToListFragment :: calling ...");

        boolean isToBeToast = false;
        FragmentManager ownManager = getFragmentManager();

        // Without an own manager, fall back to the passed one and tell the user to refresh.
        if (null == ownManager) {
            isToBeToast = true;
        } else {
            fragmentManager = ownManager;
        }

        if (null != fragmentManager) {

            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.nav_host_fragment, new FragmentRequestList(), "FragmentRequestList");
            // This can run from a network callback after the activity has saved its state, where a
            // plain commit would throw.
            ft.commitAllowingStateLoss();

            if (isToBeToast)
                Helper.showAlertMessage("", mContext.getResources().getString(R.string.toast_refresh_incoming_request), 1, mContext);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_use_now:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                builder1.setTitle(res.getString(R.string.title_confirmation))
                        .setMessage(res.getString(R.string.msg_use_now).replace("XXX", getAppName()))
                        .setCancelable(false)
                        .setPositiveButton(res.getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Choosing yes marks the request as using (status 3) with
                                        // a fresh update time before it is sent. If the send
                                        // fails, that local change is kept.
                                        taskRequestData.setStatus(3);
                                        taskRequestData.setUpdatetime(System.currentTimeMillis());
                                        updateTaskRequestToServer();
                                    }
                                })
                        .setNegativeButton(res.getString(R.string.no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                })
                        .create();
                AlertDialog alert11 = builder1.create();
                alert11.show();
                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData needs the inflated views before it can fill them with the request data.
        View view = inflater.inflate(R.layout.fragment_request_details, container, false);
        initData(view);
        return view;
    }

    @Override
    public void onResume() {
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("onResume :: getFragmentManager() : " + getFragmentManager());
        super.onResume();
    }
}
