package com.elrolix.minor.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.elrolix.minor.FragmentRequestDetails;
import com.elrolix.minor.R;
import com.elrolix.minor.adapter.AdapterRequest;
import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.GetTaskRequestResponse;
import com.elrolix.minor.networkresponce.TaskRequestData;
import com.elrolix.minor.util.ClientVersion;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Connectivity;
import com.elrolix.minor.util.ErrorHandler;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.KeyValues;
import com.elrolix.minor.util.LogWriter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The parent's list of the current child's requests for app time. A row (or the request of the
 * notification that opened this screen, extra "json") shows its details (FragmentRequestDetails);
 * an open request can be allowed for a while, allowed always or declined. Extras: Config.USERID
 * (the child's id, made current) and "json" (a pushed request).
 */
public class IncomingRequestListActivity extends AppCompatActivity {

    /**
     * Set while this screen is in front. NotificationActivity calls it with what=1 after it has
     * stored a fresh request list.
     */
    public static Handler mHandle;

    private static final long[] ALLOW_SECONDS = {5 * 60, 10 * 60, 15 * 60, 30 * 60};

    private AdapterRequest adapter;
    private View listLayout, emptyLayout, detailsLayout;
    private View btnAllowNow, btnAllowAlways, btnDecline;
    private TaskRequestData shownRequest;
    public ProgressDialog progressDialog = null;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, Config.getValue("key_language_support", "")));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incoming_request_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.incoming_request));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(Config.USERID)) {
            String userId = bundle.getString(Config.USERID);
            if (!TextUtils.isEmpty(userId) && !userId.equals(Config.getValue(Config.USERID)))
                Helper.setCurrentUserConfig(userId);
        }

        listLayout = findViewById(R.id.layout_request_list);
        emptyLayout = findViewById(R.id.layout_empty_requests);
        detailsLayout = findViewById(R.id.layout_request_details);
        btnAllowNow = findViewById(R.id.btn_allow_now);
        btnAllowAlways = findViewById(R.id.btn_allow_always);
        btnDecline = findViewById(R.id.btn_decline);

        // Requests need a child app that supports screen time.
        if (!new ClientVersion(Config.getStringValue(Config.USER_CLIENT_VERSION)).isScreenTimeSupported()) {
            listLayout.setVisibility(View.GONE);
            findViewById(R.id.txt_request_feature_not_support).setVisibility(View.VISIBLE);
            return;
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_requests_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new AdapterRequest(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AdapterRequest.OnItemClickListener() {
            @Override
            public void onItemClick(TaskRequestData request, int position) {
                showDetails(request);
            }
        });
        btnAllowNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAllowedTime();
            }
        });
        btnAllowAlways.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowed with no time limit: the app is always allowed.
                answerRequest(1, 0);
            }
        });
        btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerRequest(2, 0);
            }
        });

        loadRequests();
        requestList();

        String json = bundle != null ? bundle.getString("json") : null;
        if (!TextUtils.isEmpty(json)) {
            TaskRequestData pushed = new Gson().fromJson(json, TaskRequestData.class);
            if (pushed != null) {
                showDetails(pushed);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        mHandle = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (LogWriter.isValidLevel(Log.DEBUG))
                                LogWriter.write("IncomingRequestListActivity :: handleMessage " + msg.getData());
                            loadRequests();
                        }
                    });
                }
            }
        };
    }

    @Override
    public final void onPause() {
        super.onPause();
        mHandle = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back from the details returns to the list.
     */
    @Override
    public void onBackPressed() {
        if (detailsLayout.getVisibility() == View.VISIBLE) {
            showList();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the stored requests of the current child and clears their unread count.
     */
    private void loadRequests() {
        if (adapter == null) {
            return;
        }
        String userId = Config.getValue(Config.USERID);
        GetTaskRequestResponse response = Config.getIncomingRequestsResponse(userId);
        ArrayList<TaskRequestData> requests = response != null && response.getData() != null
                ? response.getData() : new ArrayList<TaskRequestData>();
        adapter.setIncomingRequestList(requests);
        emptyLayout.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        Config.setValue(KeyValues.EXTRA_FEATURE_UNREAD_COUNT + KeyValues.FEATURES_ID.AppRequest + userId, "");
    }

    /**
     * Fetches the current child's requests, stores them and shows them.
     */
    private void requestList() {
        if (!Connectivity.isConnected(this)) {
            Connectivity.showNetworkAlertMessage(this);
            return;
        }
        final String userId = Config.getValue(Config.USERID);
        startProgressDialog();
        ApiUtils.getSafeMonitorService().getTaskRequest(Config.getStringValue(Config.EMAIL_ID),
                Config.getStringValue(Config.USER_PASS), userId, "REQUEST", "", "", "")
                .enqueue(new Callback<GetTaskRequestResponse>() {
                    @Override
                    public void onResponse(Call<GetTaskRequestResponse> call, Response<GetTaskRequestResponse> response) {
                        stopProgressDialog();
                        if (response.body() != null && !ErrorHandler.isErrorResponse("", response.body().getStatus())) {
                            Config.setIncomingRequestsResponse(response.body(), userId);
                            loadRequests();
                        }
                    }

                    @Override
                    public void onFailure(Call<GetTaskRequestResponse> call, Throwable t) {
                        stopProgressDialog();
                    }
                });
    }

    private void showDetails(TaskRequestData request) {
        shownRequest = request;
        FragmentRequestDetails fragment = new FragmentRequestDetails();
        Bundle args = new Bundle();
        args.putString("data", new Gson().toJson(request));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.nav_host_fragment, fragment, "FragmentRequestDetails")
                .commitAllowingStateLoss();
        // Only an open request (status 0) can still be answered.
        int answerVisibility = request.getStatus() == 0 ? View.VISIBLE : View.GONE;
        btnAllowNow.setVisibility(answerVisibility);
        btnAllowAlways.setVisibility(answerVisibility);
        btnDecline.setVisibility(answerVisibility);
        listLayout.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle(getResources().getString(R.string.incoming_request_details));
    }

    private void showList() {
        shownRequest = null;
        detailsLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle(getResources().getString(R.string.incoming_request));
    }

    private void chooseAllowedTime() {
        String[] choices = {getResources().getString(R.string.five_min), getResources().getString(R.string.ten_min),
                getResources().getString(R.string.fifteen_min), getResources().getString(R.string.thirty_min)};
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.select_time_duration))
                .setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answerRequest(1, ALLOW_SECONDS[which]);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .show();
    }

    /**
     * Sends the parent's answer for the shown request: status 1 (allowed, for duration seconds, or
     * always when 0) or 2 (declined). On success the list is fetched again.
     */
    private void answerRequest(int status, long duration) {
        final TaskRequestData request = shownRequest;
        if (request == null) {
            return;
        }
        if (!Connectivity.isConnected(this)) {
            Connectivity.showNetworkAlertMessage(this);
            return;
        }
        startProgressDialog();
        ApiUtils.getSafeMonitorService().updateTaskRequest(Config.getStringValue(Config.EMAIL_ID),
                Config.getStringValue(Config.USER_PASS),
                Config.getValue(Config.USERID),
                String.valueOf(request.getTime()),
                "REQUEST",
                new TaskRequestData(request.getTitle(), request.getAppId(), duration, status,
                        request.getTime(), System.currentTimeMillis()))
                .enqueue(new Callback<GetTaskRequestResponse>() {
                    @Override
                    public void onResponse(Call<GetTaskRequestResponse> call, Response<GetTaskRequestResponse> response) {
                        stopProgressDialog();
                        if (response.body() != null && !ErrorHandler.isErrorResponse("", response.body().getStatus())) {
                            Helper.showAlertMessage("", getResources().getString(R.string.successfully), 1, IncomingRequestListActivity.this);
                            showList();
                            requestList();
                        }
                    }

                    @Override
                    public void onFailure(Call<GetTaskRequestResponse> call, Throwable t) {
                        stopProgressDialog();
                        Helper.showAlertMessage("", getResources().getString(R.string.fail), 1, IncomingRequestListActivity.this);
                    }
                });
    }

    private void startProgressDialog() {
        if (Helper.isFinishingOrIsDestroyed(this))
            return;
        if (progressDialog != null && progressDialog.isShowing())
            return;
        progressDialog = Helper.getProgressDialog(this, "", "", Helper.PROGRESS_DIALOG_TRANSPERENT);
        if (progressDialog != null)
            progressDialog.show();
    }

    private void stopProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            LogWriter.err(e);
        } finally {
            progressDialog = null;
        }
    }
}
