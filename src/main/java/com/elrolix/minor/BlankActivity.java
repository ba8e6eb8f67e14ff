/*
 * Shows a blocking screen for an app the minor may not use, built from intent extras: a warning
 * text, the app's name and id, whether a request was already sent, and whether a downtime window
 * is running. initControls reads those extras and picks one of three layouts: downtime details, a
 * status line for an already-sent request, or an ask-parents button. Pressing that button sends a
 * task request for the app, and a progress dialog stays up until the asynchronous callback writes
 * success or failure into the status view.
 */
package com.elrolix.minor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.GetTaskRequestResponse;
import com.elrolix.minor.networkresponce.TaskRequestData;
import com.elrolix.minor.ui.MyContextWrapper;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Connectivity;
import com.elrolix.minor.util.ErrorHandler;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlankActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The trailing space and tab keep the tag apart from the rest of each log line.
     */
    private final String TAG = "BlankActivity" + " \t";
    private TextView mTxtWarning;
    private Button mBtnOk, mBtnAskParents;
    private TextView mTxtStatus, mTxtCurrentDownTime;
    /**
     * This is the application context from SafeMinor, not this activity. It is used to look up
     * strings for the downtime text and the callback messages.
     */
    private Context mContext = SafeMinor.getContext();
    private String mStrWarning, mStrAppName, mStrAppId, mStrSuccessSts, mCurrentDowntime;
    /**
     * isDowntime is checked before isAlreadySent in initControls, so a running downtime wins when
     * both are set.
     */
    private boolean isAlreadySent, isDowntime;
    /**
     * Null means no dialog is held. stopProgressDialog always sets it back to null.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Set only when isAlreadySent is true and the extra parses. sendRequest declares a local of
     * the same name, so this field is only read by the OK-click log line.
     */
    private TaskRequestData taskRequestData = null;
    private LinearLayout mLayoutDowntimeDetails;

    private void initControls() {
        // Without extras every string stays null and both flags stay false. The screen then falls
        // into the ask-parents layout with a null warning.
        if (getIntent().getExtras() != null) {
            mStrWarning = getIntent().getExtras().getString("warning");
            mStrAppName = getIntent().getExtras().getString("appName");
            mStrAppId = getIntent().getExtras().getString("appId");
            isAlreadySent = getIntent().getExtras().getBoolean("isAlreadySent");
            mStrSuccessSts = getIntent().getExtras().getString("txtStatus");
            isDowntime = getIntent().getExtras().getBoolean("isDowntime");
            mCurrentDowntime = getIntent().getExtras().getString("currentDowntime");

            if (isAlreadySent) {
                try {
                    // A malformed JSON extra is swallowed here, so the field stays null.
                    if (getIntent().getExtras().getString("taskRequestData") != null)
                        taskRequestData = new Gson().fromJson(getIntent().getExtras().getString("taskRequestData"), TaskRequestData.class);
                } catch (Exception ignore) {
                }
            }
            if (LogWriter.isValidLevel(Log.DEBUG))
                LogWriter.write(TAG + ":: Intent received" + " :: " + mStrAppName + "\t[" + mStrAppId + "]\t" + "isAlreadySent : " + isAlreadySent + "\t" + "isDowntimeRunning : " + isDowntime + "\t" + "Current Downtime : " + mCurrentDowntime + "\t" + "TxtStatus : " + mStrSuccessSts);
        }

        mTxtWarning = findViewById(R.id.text_warning);
        mTxtWarning.setText(mStrWarning);
        mTxtStatus = findViewById(R.id.text_success);
        mBtnOk = findViewById(R.id.btn_ok);
        mBtnOk.setOnClickListener(this);
        mBtnAskParents = findViewById(R.id.btn_request);
        mBtnAskParents.setOnClickListener(this);
        mLayoutDowntimeDetails = findViewById(R.id.layout_downtime_details);
        mTxtCurrentDownTime = findViewById(R.id.txt_downtime_details);
        // mCurrentDowntime is split on a single space into start and end. For example "22:00
        // 06:00" gives ["22:00", "06:00"], and these replace every FROM and TO placeholder in the
        // downtime_details string.
        if (isDowntime) {
            mBtnAskParents.setVisibility(View.GONE);
            String downTimeDetails = mContext.getResources().getString(R.string.downtime_details);
            String[] startToEnd = mCurrentDowntime.split(" ");
            downTimeDetails = downTimeDetails.replace("FROM", startToEnd[0]);
            downTimeDetails = downTimeDetails.replace("TO", startToEnd[1]);
            mTxtCurrentDownTime.setText(downTimeDetails);
            mLayoutDowntimeDetails.setVisibility(View.VISIBLE);
            mTxtStatus.setVisibility(View.GONE);
        } else {
            if (isAlreadySent) {
                mBtnAskParents.setVisibility(View.GONE);
                mTxtStatus.setTextColor(getResources().getColor(R.color.ForestGreen));
                // A null or empty status hides the line instead of showing an empty green row.
                if (TextUtils.isEmpty(mStrSuccessSts))
                    mTxtStatus.setVisibility(View.GONE);
                else {
                    mTxtStatus.setText(mStrSuccessSts);
                    mTxtStatus.setVisibility(View.VISIBLE);
                }
            } else {
                // With no request sent and no downtime, only the ask-parents button is offered.
                // The downtime panel and the status line are hidden.
                mTxtStatus.setVisibility(View.GONE);
                mBtnAskParents.setVisibility(View.VISIBLE);
                mLayoutDowntimeDetails.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        // Orientation is left to the system up to API 26 (O) and locked to portrait above it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Touching outside the window does not close the block screen when it is shown as a
        // dialog.
        setFinishOnTouchOutside(false);
        initControls();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // OK only closes the screen. Nothing is sent.
                if (LogWriter.isValidLevel(Log.DEBUG)) LogWriter.write("OK Clicked :: taskRequestData : " + taskRequestData);
                finish();
                break;
            case R.id.btn_request:
                askParents();
                break;
        }
    }

    public void askParents() {
        // The status line is made visible first, so the no-internet text or the later callback
        // text written by sendRequest can be seen.
        mTxtStatus.setVisibility(View.VISIBLE);
        sendRequest(Config.getUserId(), Config.getStringValue(Config.USER_PASS),Config.getValue(Config.DEVICE_IMEI));
    }

    private void sendRequest(String userId, String userPass, String userIMEI) {
        // When offline no request is made, and the status shows the no-internet message in red.
        if (!Connectivity.isConnected(SafeMinor.getContext())) {
            mTxtStatus.setTextColor(getResources().getColor(R.color.color_dark_red));
            if (getResources() != null) mTxtStatus.setText(getResources().getString(R.string.no_internet_conn_title_dialog));
        } else {
            // The current time in milliseconds is used both inside TaskRequestData and, as a
            // string, as the request id argument. This keeps the two ids identical for one press.
            long requestId = System.currentTimeMillis();
            TaskRequestData taskRequestData = new TaskRequestData(mStrAppName, mStrAppId, requestId);
            // The password is masked in the log. The email and the IMEI are written as they are.
            if (LogWriter.isValidLevel(Log.DEBUG))
                LogWriter.write(TAG + " :: \t" + "Email id : " + userId + "\t" + "Password : " + "****" + "\t" + "IMEI : " + Config.getStringValue(Config.DEVICE_IMEI) + "\t" + "Time : " + System.currentTimeMillis() + "\t" + "Title : " + mStrAppName + "\t" + "App Id : " + mStrAppId + "\t" + "Status : " + "REQUEST" + "\t" + "TaskRequestData : " + taskRequestData.toString());

            startProgressDialog();
            // enqueue returns at once. The progress dialog started above is dismissed by whichever
            // callback runs.
            ApiUtils.getSafeMonitorService().addNewTaskRequest(userId, userPass, userIMEI, "" + requestId, "REQUEST", taskRequestData).enqueue(new Callback<GetTaskRequestResponse>() {
                @Override
                public void onResponse(Call<GetTaskRequestResponse> call, Response<GetTaskRequestResponse> response) {
                    stopProgressDialog();

                    // Success needs a non-null body and a status that ErrorHandler does not
                    // classify as an error. A missing body, such as after an HTTP error, takes the
                    // failure branch.
                    if (response.body() != null && !ErrorHandler.isErrorResponse("", response.body().getStatus())) {
                        if (LogWriter.isValidLevel(Log.INFO))
                            LogWriter.write("Response Status code : " + response.body().getStatus());
                        mTxtStatus.setTextColor(getResources().getColor(R.color.ForestGreen));
                        mTxtStatus.setText(mContext.getResources().getString(R.string.request_sent));
                        // The button is hidden only on success, so the user can press it again
                        // after a failure.
                        mBtnAskParents.setVisibility(View.GONE);
                    } else {
                        mTxtStatus.setTextColor(getResources().getColor(R.color.color_dark_red));
                        mTxtStatus.setText(mContext.getResources().getString(R.string.cannot_send_request));
                    }
                }

                @Override
                public void onFailure(Call<GetTaskRequestResponse> call, Throwable t) {
                    // A transport or conversion failure shows the same red cannot-send text as a
                    // rejected response.
                    stopProgressDialog();
                    mTxtStatus.setTextColor(getResources().getColor(R.color.color_dark_red));
                    mTxtStatus.setText(mContext.getResources().getString(R.string.cannot_send_request));
                }
            });

            // This runs right after enqueue, not after the response. If a cached incoming-requests
            // response exists for this device, ChildHomeActivity opens with the new request as
            // "json". With no isTask extra, that activity shows the request-details fragment.
            if (Config.getIncomingRequestsResponse(userIMEI) != null) {
                Intent intent = new Intent(this, ChildHomeActivity.class);
                String json = new Gson().toJson(taskRequestData, TaskRequestData.class);
                intent.putExtra("json", json);
                startActivity(intent);
            }
        }
    }

    /**
     * Nothing is shown once the activity is finishing or destroyed. No second dialog is created
     * while one is already showing.
     */
    private void startProgressDialog() {
        if (!Helper.isFinishingOrIsDestroyed(this)) {
            if (mProgressDialog == null || (!mProgressDialog.isShowing())) {
                mProgressDialog = Helper.getProgressDialog(this, "", "", Helper.PROGRESS_DIALOG_TRANSPERENT);
                // Helper.getProgressDialog may return null, and in that case nothing is shown.
                if (mProgressDialog != null) {
                    mProgressDialog.show();
                }
            }
        }
    }

    private void stopProgressDialog() {
        // Dismissal errors are only logged. The finally block still clears the reference, so the
        // next startProgressDialog builds a fresh dialog.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            LogWriter.err(e);
        } finally {
            mProgressDialog = null;
        }
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // The stored language preference, with an empty default, is handed to MyContextWrapper
        // together with the base context, and the context it returns is attached.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, Config.getValue("key_language_support","")));
    }
}
