package com.elrolix.minor.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.R;
import com.elrolix.minor.adapter.AdapterGeofence;
import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.GeofenceData;
import com.elrolix.minor.networkresponce.GeofenceItem;
import com.elrolix.minor.networkresponce.GetGeofenceResponce;
import com.elrolix.minor.networkresponce.UpdateGeofenceResponce;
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
 * The current child's geofences from the server, ten per page, loaded further while scrolling.
 * A row opens the geofence on MapActivity (where it can be edited), its delete icon removes it on
 * the server, and the add item or the empty card opens AddGeofenceActivity. The geofences that
 * AddGeofenceActivity returns (added, updated or deleted) are applied to the list.
 */
public class GeofenceListActivity extends AppCompatActivity implements ErrorHandler.OnRefreshListener {

    private static final int REQUEST_ADD_GEOFENCE = 101;
    private static final int REQUEST_MAP = 102;

    public RecyclerView recyclerView;
    public AdapterGeofence adapter;
    public ProgressDialog progressDialog = null;
    private View emptyCard;
    private boolean mScrollLoading = false;
    private int mHasMore = 0;
    private int mOffSet = 0;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, Config.getValue("key_language_support", "")));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofence_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.geofence));
        ErrorHandler.setOnRefreshListener(this);

        emptyCard = findViewById(R.id.card_add_geofence);
        emptyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddGeofence();
            }
        });

        recyclerView = findViewById(R.id.recycler_location_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AdapterGeofence(this, new ArrayList<GeofenceItem>());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // The next page is asked for when the last row comes into view.
                if (dy > 0 && !mScrollLoading && mHasMore == 1
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    mScrollLoading = true;
                    mOffSet += 10;
                    getGeofenceList(mOffSet);
                }
            }
        });
        adapter.setOnDeleteClickListener(new AdapterGeofence.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(View v, int position, final GeofenceItem geofence) {
                new AlertDialog.Builder(GeofenceListActivity.this)
                        .setTitle(getResources().getString(R.string.confirm_delete))
                        .setMessage(getResources().getString(R.string.delete_geofence))
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteGeofence(geofence);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), null)
                        .show();
            }
        });
        getGeofenceList(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.geofence_info_menu, menu);
        menu.findItem(R.id.action_edit).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_add_geofence) {
            openAddGeofence();
            return true;
        } else if (id == R.id.action_geo_info) {
            Helper.showAlertMessage(getResources().getString(R.string.what_geofence_title),
                    getResources().getString(R.string.what_geofence_msg), 1, this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openAddGeofence() {
        startActivityForResult(new Intent(this, AddGeofenceActivity.class), REQUEST_ADD_GEOFENCE);
    }

    /**
     * Results of AddGeofenceActivity, directly or through MapActivity: "geofence_object" is a new
     * or updated geofence, "geofence_placeId" the id of a deleted one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode != REQUEST_ADD_GEOFENCE && requestCode != REQUEST_MAP)
                || resultCode != RESULT_OK || data == null) {
            return;
        }
        if (data.hasExtra(KeyValues.EXTRA_GEOFENCE_OBJECT)) {
            GeofenceItem geofence = (GeofenceItem) data.getSerializableExtra(KeyValues.EXTRA_GEOFENCE_OBJECT);
            if (isListed(geofence.getId())) {
                adapter.updateGeofence(geofence);
            } else {
                adapter.addGeofence(geofence);
                recyclerView.scrollToPosition(0);
            }
        } else if (data.hasExtra(KeyValues.EXTRA_GEOFENCE_ID)) {
            adapter.removeGeofenceById(data.getStringExtra(KeyValues.EXTRA_GEOFENCE_ID));
        }
        setEmptyView();
    }

    private boolean isListed(String geofenceId) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getGeofence(i).getId().equals(geofenceId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRefresh(int errorCode) {
        if (errorCode == 442) {
            adapter.removeAllGeofence();
            mOffSet = 0;
            getGeofenceList(0);
        }
    }

    private void getGeofenceList(final int offset) {
        if (!Connectivity.isConnected(this)) {
            Connectivity.showNetworkAlertMessage(this);
            mScrollLoading = false;
            restoreOffset(offset);
            return;
        }
        startProgressDialog();
        ApiUtils.getSafeMonitorService().getGeofenceResponce(Config.getAuthId(), Config.getValue(Config.USERID), offset, 10)
                .enqueue(new Callback<GetGeofenceResponce>() {
                    @Override
                    public void onResponse(Call<GetGeofenceResponce> call, Response<GetGeofenceResponce> response) {
                        stopProgressDialog();
                        mScrollLoading = false;
                        if (response.isSuccessful() && response.body() != null
                                && !ErrorHandler.isErrorResponse("", response.body().getStatus())) {
                            GeofenceData data = response.body().getData();
                            if (data != null) {
                                // The first page also refreshes the stored geofences that name the
                                // places of the location history.
                                if (offset == 0) {
                                    Config.setGeofenceResponseConfig(response.body());
                                    Config.setLongValue(Config.LAST_GEOFENCE_RESPONCE_TIME + Config.getValue(Config.USERID), Helper.getCurrTimeInGMT());
                                }
                                mHasMore = "1".equals(data.getHasMore()) ? 1 : 0;
                                if (data.getGeofence() != null) {
                                    adapter.addItems(new ArrayList<>(data.getGeofence()));
                                }
                            }
                        } else {
                            restoreOffset(offset);
                        }
                        setEmptyView();
                    }

                    @Override
                    public void onFailure(Call<GetGeofenceResponce> call, Throwable t) {
                        if (LogWriter.isValidLevel(Log.INFO))
                            LogWriter.write("Fail : " + t);
                        stopProgressDialog();
                        mScrollLoading = false;
                        restoreOffset(offset);
                        setEmptyView();
                    }
                });
    }

    /** A scroll page that is not loaded is asked for again on the next scroll. */
    private void restoreOffset(int offset) {
        if (offset > 0)
            mOffSet = offset - 10;
    }

    private void deleteGeofence(final GeofenceItem geofence) {
        if (!Connectivity.isConnected(this)) {
            Connectivity.showNetworkAlertMessage(this);
            return;
        }
        startProgressDialog();
        ApiUtils.getSafeMonitorService().deleteGeofenceResponce(Config.getAuthId(), Config.getValue(Config.EMAIL_ID),
                Config.getValue(Config.USER_PASS), Config.getUserId(), geofence.getId())
                .enqueue(new Callback<UpdateGeofenceResponce>() {
                    @Override
                    public void onResponse(Call<UpdateGeofenceResponce> call, Response<UpdateGeofenceResponce> response) {
                        stopProgressDialog();
                        if (response.isSuccessful() && response.body() != null) {
                            if (!ErrorHandler.isErrorResponse("", response.body().getStatus())) {
                                adapter.removeGeofenceById(geofence.getId());
                                setEmptyView();
                            }
                            Helper.showAlertMessage("", response.body().getReason(), 1, GeofenceListActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdateGeofenceResponce> call, Throwable t) {
                        stopProgressDialog();
                        Helper.showAlertMessage("", getResources().getString(R.string.fail), 1, GeofenceListActivity.this);
                    }
                });
    }

    private void setEmptyView() {
        boolean empty = adapter.getItemCount() == 0;
        emptyCard.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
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
