/*
 * Shows a paged, vertically scrolling list of location entries for the current user id, fetched
 * ten at a time from the monitor service. onCreate may switch the current user config to the id in
 * the launching intent, wires the RecyclerView and adapter, then requests the page at offset 0.
 * The scroll listener asks for the next page when the last rows come into view, using mHasMore and
 * mScrollLoading as shared guards so only one page request is in flight at a time. Each response
 * appends items, clears per-user unread counters and a stored notification, then refreshes the
 * options menu and the empty view. Tapping a row opens a map for that item, and the menu opens a
 * path view once at least two items are loaded.
 */
package com.elrolix.minor.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.R;
import com.elrolix.minor.adapter.AdapterLocation;
import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.GetLocationResponce;
import com.elrolix.minor.networkresponce.LocationItem;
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
 * Registers itself with ErrorHandler in onCreate, so onRefresh can be called back with an error
 * code to retry the current page.
 */
public class LocationListActivity extends AppCompatActivity implements ErrorHandler.OnRefreshListener {

    public RecyclerView recyclerView;
    public RelativeLayout emptyLayout;
    public TextView emptyText;
    public ImageView emptyImage;

    public AdapterLocation adapter;
    /**
     * Never changed in the code here, so it stays true and only downward scrolls (dy > 0) are
     * added to mScrolledDistance.
     */
    public boolean mControlsVisible = true;
    public ProgressDialog progressDialog = null;

    private int mScrolledDistance = 0;
    /**
     * True from the moment a scroll-triggered page request is issued until its page is loaded or
     * has failed; while true, further scroll triggers do not start another request.
     */
    private boolean mScrollLoading = false;
    /**
     * Set from the server's hasMore string; only the value 1 allows scroll paging, and it starts
     * at 0, so no paging happens before the first response.
     */
    private int mHasMore = 0;
    /**
     * Offset of the last requested page; it moves in steps of 10, matching the page size of 10
     * passed in each request.
     */
    private int mOffSet = 0;
    public int visibleItemCount, firstVisibleItem, totalItemCount;
    private int mOldOffset, mOldHasMore;
    /**
     * With a threshold of 1, loading triggers when first + visible >= total - 1, e.g. total 10,
     * first 5, visible 4 gives 9 >= 9.
     */
    private int mVisibleThreshold = 1;

    @Override
    public final void attachBaseContext(Context newBase) {
        // The stored language value, with an empty string as the default when none is set.
        String lang = Config.getValue("key_language_support", "");
        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang));
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP with SINGLE_TOP makes the navigation reuse an existing parent instance instead
        // of stacking a new one.
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // When the parent is not in this task, a synthetic back stack is built so back navigation
        // still reaches it.
        if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
            TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(upIntent)
                    .startActivities();
        } else {
            NavUtils.navigateUpTo(this, upIntent);
        }
        // The default back handling still runs after the up navigation has been started.
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.locations));

        // When the launching intent carries a user id that differs from the stored one, the
        // current user config is switched first, so every later Config.getValue(Config.USERID) in
        // this screen reads that user.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            if (bundle.containsKey(Config.USERID)) {
                String userId = bundle.getString(Config.USERID);
                if (!userId.equals(Config.getValue(Config.USERID)))
                    Helper.setCurrentUserConfig(userId);
            }
        }
        ErrorHandler.setOnRefreshListener(this);

        emptyLayout = findViewById(R.id.postempty);
        emptyText = findViewById(R.id.text_msg);
        emptyImage = findViewById(R.id.postempty_image);

        recyclerView = findViewById(R.id.recycler_locationlist);
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts empty; each response appends a page to it.
        adapter = new AdapterLocation(this, new ArrayList<LocationItem>());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Distance is added only while moving in the direction that matches
                // mControlsVisible.
                if ((mControlsVisible && dy > 0) || (!mControlsVisible && dy < 0)) {
                    mScrolledDistance += dy;
                }

                // Paging is checked only on downward scrolls; upward scrolls never start a
                // request.
                if (dy > 0) {
                    visibleItemCount = LocationListActivity.this.recyclerView.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    if (LogWriter.isValidLevel(Log.INFO))
                        LogWriter.write("Comments onScrolled" +
                                "visibleItemCount [" + visibleItemCount + "] , " +
                                "firstVisibleItem [" + firstVisibleItem + "], " +
                                "totalItemCount [" + totalItemCount + "]" +
                                "\nhasMore [" + mHasMore + "], scrollLoading [" + mScrollLoading + "]");
                    if (firstVisibleItem + visibleItemCount >= (totalItemCount - mVisibleThreshold)) {
                        if (LogWriter.isValidLevel(Log.INFO))
                            LogWriter.write("setOnScrollChangeListener--> scrollLoading [" + mScrollLoading + "], hasMore [" + mHasMore + "]");
                        // The offset is advanced by 10 before the call, so the second page is
                        // requested at offset 10, the third at 20, and so on; the loading flag is
                        // set first to block duplicate triggers.
                        if (!mScrollLoading && mHasMore == 1) {
                            mScrollLoading = true;
                            mOffSet += 10;
                            getLocationListResponce(Config.getValue(Config.USERID), mOffSet);
                        } else {
                            // With nothing more to load, or a request already running, the list is
                            // scrolled toward its end position.
                            LocationListActivity.this.recyclerView.smoothScrollToPosition(adapter.getItemCount());
                        }
                    }
                }
            }
        });

        adapter.setOnClickListener(new AdapterLocation.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                // getLocation may yield null, so the map is opened only for an existing item.
                LocationItem locationItem = adapter.getLocation(position);
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("locationItem : " + locationItem);
                if (null != locationItem) {
                    // The map screen receives the item itself plus its range and coordinates as
                    // separate extras.
                    Intent intent = new Intent(LocationListActivity.this, MapActivity.class);
                    intent.putExtra("map_title", "Location");
                    intent.putExtra("location_object", locationItem);
                    intent.putExtra("map_range", locationItem.getRange());
                    intent.putExtra("map_lat", locationItem.getLatitude());
                    intent.putExtra("map_lag", locationItem.getLongitude());
                    startActivity(intent);
                }
            }
        });
        // The first page is requested at offset 0.
        getLocationListResponce(Config.getValue(Config.USERID), mOffSet);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.draw_location_path, menu);
        MenuItem locationMenu = menu.findItem(R.id.action_draw_location_path);
        // The path action needs at least two points; invalidateOptionsMenu after each response
        // re-runs this, so the item appears once two items are loaded.
        if (adapter.getItemCount() >= 2) {
            locationMenu.setVisible(true);
        } else {
            locationMenu.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_draw_location_path:
                Intent intent = new Intent(LocationListActivity.this, LocationHistoryActivity.class);
                Bundle args = new Bundle();
                // The whole loaded list is passed as a Serializable inside a nested Bundle stored
                // under the extra key "location".
                args.putSerializable("LocationList", adapter.getLocationList());
                intent.putExtra("location", args);
                startActivity(intent);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh(int errorCode) {
        switch (errorCode) {
            // Code 442 retries with the current mOffSet, i.e. the last page requested; any other
            // code is ignored.
            case 442: {
                getLocationListResponce(Config.getValue(Config.USERID), mOffSet);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Without a connection an alert is shown and no request is made. Otherwise it requests 10
     * items starting at offset for the given id and keeps a progress dialog up until either
     * callback runs. A scroll page that is not loaded is asked for again on the next scroll; after
     * an error status ErrorHandler's re-login asks for it again through onRefresh.
     */
    private void getLocationListResponce(String imeiNo, int offset) {
        if (!Connectivity.isConnected(this)) {
            Connectivity.showNetworkAlertMessage(this);
            releaseScrollPage();
            return;
        }
        startProgressDialog();
        Call<GetLocationResponce> call = ApiUtils.getSafeMonitorService().getLocationListResponce(Config.getAuthId(), imeiNo, offset, 10, "", "");
        call.enqueue(new Callback<GetLocationResponce>() {
            @Override
            public void onResponse(Call<GetLocationResponce> call, Response<GetLocationResponce> response) {
                stopProgressDialog();
                if (response.isSuccessful()) {
                    if (null != response.body()) {
                        // Items are appended only for a successful HTTP response whose body status
                        // ErrorHandler does not flag as an error.
                        if (!ErrorHandler.isErrorResponse("", response.body().getStatus())) {
                            GetLocationResponce.LocationData locationData = response.body().getData();
                            if (null != locationData) {
                                // hasMore arrives as a string and is parsed to an int; only 1
                                // enables further scroll paging.
                                mHasMore = Integer.parseInt(locationData.getHasMore());
                                mScrollLoading = false;
                                adapter.addItems(locationData.getLocations());

                                // Loading the list clears both per-user unread counters, each
                                // keyed by a prefix plus the user id.
                                Config.setValue("feature_unread_countGPS" + Config.getValue(Config.USERID), "");
                                Config.setValue("feature_unread_countCellID" + Config.getValue(Config.USERID), "");
                                // -1 is the default when no notification id is stored for this
                                // user, and in that case no notification is cancelled.
                                int notificationId = Config.getIntValue("GPS" + Config.KEY_NOTIFICATION_ID + Config.getValue(Config.USERID), -1);
                                if (LogWriter.isValidLevel(Log.INFO))
                                    LogWriter.write("notification_id ; " + notificationId);
                                if (notificationId != -1)
                                    NotificationActivity.cancelNotificationForEvent(notificationId);

                            }
                        }
                    }
                }
                if (!response.isSuccessful() || null == response.body())
                    releaseScrollPage();
                // Runs for every response, including errors, so the menu and the empty view always
                // reflect the adapter's current count.
                LocationListActivity.this.invalidateOptionsMenu();
                setEmptyView();
            }

            @Override
            public void onFailure(Call<GetLocationResponce> call, Throwable t) {
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("Fail : " + t);
                stopProgressDialog();
                releaseScrollPage();
                // On failure the dialog is dismissed and the empty view is refreshed from whatever
                // is already loaded.
                setEmptyView();
            }
        });
    }

    private void releaseScrollPage() {
        if (mScrollLoading) {
            mScrollLoading = false;
            mOffSet -= 10;
        }
    }

    /**
     * With an empty list it shows a placeholder, using the permission message instead of the
     * default one when this user's stored device status reports location as not allowed; every
     * link of that status chain is null-checked first.
     */
    private void setEmptyView() {
        if (adapter != null) {
            if (adapter.getItemCount() <= 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                String msg = getResources().getString(R.string.no_location);
                if (adapter.getItemCount() == 0 && Config.getDeviceStatusData(Config.getValue(Config.USERID)) != null && Config.getDeviceStatusData(Config.getValue(Config.USERID)).getDeviceStatus() !=null && Config.getDeviceStatusData(Config.getValue(Config.USERID)).getDeviceStatus().getPermissionResponse() !=null && !Config.getDeviceStatusData(Config.getValue(Config.USERID)).getDeviceStatus().getPermissionResponse().isLocationAllowed()) {
                    msg = getResources().getString(R.string.no_location_permission);
                }
                emptyText.setText(msg);
                emptyImage.setImageResource(R.drawable.ic_location);
                emptyImage.setColorFilter(getResources().getColor(R.color.Gray));
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Skipped while the activity is finishing or destroyed, or when a dialog is already showing,
     * so overlapping requests share one dialog.
     */
    private void startProgressDialog() {
        if (Helper.isFinishingOrIsDestroyed(this))
            return;
        if (progressDialog != null && progressDialog.isShowing())
            return;
        progressDialog = Helper.getProgressDialog(this, "", "", Helper.PROGRESS_DIALOG_TRANSPERENT);
        if (progressDialog != null)
            progressDialog.show();
    }

    /**
     * A failure while dismissing is only logged, and the reference is always cleared, so the next
     * start creates a fresh dialog.
     */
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
