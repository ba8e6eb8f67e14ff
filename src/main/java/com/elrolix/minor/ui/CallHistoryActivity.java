package com.elrolix.minor.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.R;
import com.elrolix.minor.adapter.AdapterCalllogHistory;
import com.elrolix.minor.adapter.CallAdapter;
import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.CallLogData;
import com.elrolix.minor.networkresponce.CallLogItem;
import com.elrolix.minor.networkresponce.GetCallLogResponce;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Connectivity;
import com.elrolix.minor.util.ErrorHandler;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The current child's call log, newest first, ten calls per page, loaded further while scrolling. Search filters the loaded rows while typing and asks
 * the server on submit. A row opens that number's calls in a dialog (CallAdapter). Started from
 * the feature grid, or from a call-log notification with the child's id under Config.USERID.
 */
public class CallHistoryActivity extends AppCompatActivity implements ErrorHandler.OnRefreshListener {

    public RecyclerView recyclerView;
    public AdapterCalllogHistory adapter;
    public ProgressDialog progressDialog = null;
    private View emptyLayout;
    private TextView emptyText;
    private ImageView emptyImage;
    private boolean mScrollLoading = false;
    private int mHasMore = 0;
    private int mOffSet = 0;
    private String mSearchStr = "";

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, Config.getValue("key_language_support", "")));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.calllogs));

        // A notification names the child it is about; that child becomes the current one.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(Config.USERID)) {
            String userId = bundle.getString(Config.USERID);
            if (!TextUtils.isEmpty(userId) && !userId.equals(Config.getValue(Config.USERID)))
                Helper.setCurrentUserConfig(userId);
        }
        ErrorHandler.setOnRefreshListener(this);

        emptyLayout = findViewById(R.id.postempty);
        emptyText = findViewById(R.id.text_msg);
        emptyImage = findViewById(R.id.postempty_image);
        recyclerView = findViewById(R.id.recycler_callhistory);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AdapterCalllogHistory(this, new ArrayList<CallLogItem>());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                if (dy > 0 && !mScrollLoading && mHasMore == 1
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    mScrollLoading = true;
                    mOffSet += 10;
                    getCallLogList(mOffSet);
                }
            }
        });
        adapter.setOnClickListener(new AdapterCalllogHistory.OnClickListener() {
            @Override
            public void onClick(View v, int position) {
                CallLogItem item = adapter.getCall(position);
                if (item != null) {
                    showCallsOfNumber(item);
                }
            }
        });
        getCallLogList(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.call_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getResources().getString(R.string.search_hint_txt));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Online, the server searches the whole log; offline, only the loaded rows.
                if (Connectivity.isConnected(CallHistoryActivity.this)) {
                    mSearchStr = query;
                    mOffSet = 0;
                    adapter.setSearchMode(true);
                    getCallLogList(0);
                } else {
                    adapter.setFilter(query);
                }
                searchView.clearFocus();
                Helper.hideKeyboardFromWindow(CallHistoryActivity.this);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (TextUtils.isEmpty(newText)) {
                    adapter.removeFilter();
                } else {
                    adapter.setFilter(newText);
                }
                setEmptyView();
                return true;
            }
        });
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Leaving the search shows the whole loaded log again and pages it from where
                // the unfiltered list stopped.
                if (!TextUtils.isEmpty(mSearchStr)) {
                    mSearchStr = "";
                    mOffSet = 0;
                    adapter.removeAllCalls();
                    getCallLogList(0);
                } else {
                    adapter.removeFilter();
                }
                setEmptyView();
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh(int errorCode) {
        if (errorCode == 442) {
            getCallLogList(mOffSet);
        }
    }

    private void getCallLogList(final int offset) {
        if (!Connectivity.isConnected(this)) {
            Connectivity.showNetworkAlertMessage(this);
            releaseScrollPage();
            return;
        }
        startProgressDialog();
        final String search = mSearchStr;
        ApiUtils.getSafeMonitorService().getCallLogResponce(Config.getAuthId(), Config.getValue(Config.USERID), offset, 10, search)
                .enqueue(new Callback<GetCallLogResponce>() {
                    @Override
                    public void onResponse(Call<GetCallLogResponce> call, Response<GetCallLogResponce> response) {
                        stopProgressDialog();
                        mScrollLoading = false;
                        if (response.isSuccessful() && response.body() != null
                                && !ErrorHandler.isErrorResponse("", response.body().getStatus())) {
                            CallLogData data = response.body().getData();
                            if (data != null) {
                                mHasMore = "1".equals(data.getHasMore()) ? 1 : 0;
                                if (data.getCallLog() != null) {
                                    ArrayList<CallLogItem> calls = new ArrayList<>(data.getCallLog());
                                    // Server search results are shown without joining the
                                    // full log.
                                    if (TextUtils.isEmpty(search)) {
                                        adapter.addItems(calls);
                                    } else {
                                        adapter.addSearchedItems(calls);
                                    }
                                }
                                // Seeing the log clears its unread count and its notification.
                                Config.setValue("feature_unread_countCallLog" + Config.getValue(Config.USERID), "");
                                int notificationId = Config.getIntValue("CallLog" + Config.KEY_NOTIFICATION_ID + Config.getValue(Config.USERID), -1);
                                if (notificationId != -1)
                                    NotificationActivity.cancelNotificationForEvent(notificationId);
                            }
                        }
                        setEmptyView();
                    }

                    @Override
                    public void onFailure(Call<GetCallLogResponce> call, Throwable t) {
                        if (LogWriter.isValidLevel(Log.INFO))
                            LogWriter.write("Fail : " + t);
                        stopProgressDialog();
                        releaseScrollPage();
                        setEmptyView();
                    }
                });
    }

    /** A page the scroll could not load is asked for again on the next scroll. */
    private void releaseScrollPage() {
        if (mScrollLoading) {
            mScrollLoading = false;
            mOffSet -= 10;
        }
    }

    /**
     * Opens a dialog with every call to and from the row's number, newest first.
     */
    private void showCallsOfNumber(final CallLogItem item) {
        if (!Connectivity.isConnected(this)) {
            Connectivity.showNetworkAlertMessage(this);
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.activity_call_detail_new, null);
        ((TextView) view.findViewById(R.id.call_log_name)).setText(!TextUtils.isEmpty(item.getName()) ? item.getName() : item.getNumber());
        ((TextView) view.findViewById(R.id.call_log_number)).setText(item.getNumber());
        Helper.updateImageFromUrlGlide(item.getImageUrl(), (ImageView) view.findViewById(R.id.call_log_profile), 1, this);
        RecyclerView callList = view.findViewById(R.id.call_log_list);
        callList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        final CallAdapter callAdapter = new CallAdapter(this, new ArrayList<CallLogItem>(), item.getNumber());
        callList.setAdapter(callAdapter);
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.call_details))
                .setView(view)
                .setPositiveButton(getResources().getString(R.string.ok), null)
                .show();

        startProgressDialog();
        // The server's search matches numbers by substring; only this exact number is kept.
        ApiUtils.getSafeMonitorService().getCallLogResponce(Config.getAuthId(), Config.getValue(Config.USERID), 0, 0, item.getNumber())
                .enqueue(new Callback<GetCallLogResponce>() {
                    @Override
                    public void onResponse(Call<GetCallLogResponce> call, Response<GetCallLogResponce> response) {
                        stopProgressDialog();
                        if (response.isSuccessful() && response.body() != null
                                && !ErrorHandler.isErrorResponse("", response.body().getStatus())
                                && response.body().getData() != null && response.body().getData().getCallLog() != null) {
                            ArrayList<CallLogItem> calls = new ArrayList<>();
                            for (CallLogItem callLog : response.body().getData().getCallLog()) {
                                if (TextUtils.equals(callLog.getNumber(), item.getNumber()))
                                    calls.add(callLog);
                            }
                            callAdapter.addItems(calls);
                        }
                    }

                    @Override
                    public void onFailure(Call<GetCallLogResponce> call, Throwable t) {
                        stopProgressDialog();
                    }
                });
    }

    private void setEmptyView() {
        if (adapter.getItemCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(getResources().getString(R.string.no_call));
            emptyImage.setImageResource(R.drawable.ic_call);
            emptyImage.setColorFilter(getResources().getColor(R.color.Gray));
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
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
