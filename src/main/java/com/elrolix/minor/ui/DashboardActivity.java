/*
 * Shows the details of the device whose id is stored under Config.USERID, and lets the user rename
 * it. onCreate sets the action-bar title from the stored friendly name and the cached battery
 * level. It fills the device-info section from the locally stored device list and builds the
 * permission list from cached status data. Last, it asks the server for live status to fill the
 * status section. The edit menu item opens a rename dialog that posts the new name to the server,
 * and on success writes it to Config and the local device store. Both network calls share one
 * progress dialog through startProgressDialog and stopProgressDialog, and ErrorHandler can ask for
 * the status to be fetched again through onRefresh.
 */
package com.elrolix.minor.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.R;
import com.elrolix.minor.adapter.PermissionAdapter;
import com.elrolix.minor.database.UserInterface;
import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.DeviceStatusData;
import com.elrolix.minor.networkresponce.GetDeviceStatusResponce;
import com.elrolix.minor.networkresponce.Permission;
import com.elrolix.minor.networkresponce.PermissionResponse;
import com.elrolix.minor.networkresponce.RegisterDevice;
import com.elrolix.minor.networkresponce.UpdateChildNameResponce;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.ErrorHandler;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself with ErrorHandler as the refresh listener in onCreate, so ErrorHandler can
 * trigger a new status request through onRefresh.
 */
public class DashboardActivity extends AppCompatActivity implements ErrorHandler.OnRefreshListener {

    /**
     * One progress dialog shared by the status request and the rename request; stopProgressDialog
     * resets it to null so the next start builds a new one.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Views looked up once in onCreate; the text views are later filled both in onCreate and by
     * the status callback, so onCreate must bind them before the request is made.
     */
    public TextView cellNumberText, operatorText, imsiText, lastEventText, modelText, androidText, deviceIdText;
    public RelativeLayout cellNumberLayout, operatorLayout, imsiLayout, lastEventLayout, modelLayout, androidLayout, deviceIdLayout;
    public LinearLayout deviceStatusLayout, userDetailLayout, permissionsLayout;

    @Override
    public final void attachBaseContext(Context newBase) {
        // Passes the stored language-support value to MyContextWrapper.wrap before the activity
        // context is attached, so the resources looked up later come from that wrapped context.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, Config.getValue("key_language_support", "")));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // With no friendly name stored the generic child-detail title is used; if a name exists
        // but no cached status is found, neither branch runs and the title stays as the toolbar
        // default.
        if (TextUtils.isEmpty(Config.getValue(Config.DEVICE_FRIENDLY_NAME))) {
            getSupportActionBar().setTitle(getResources().getString(R.string.title_child_detail));
        } else if (Config.getDeviceStatusData(Config.getValue(Config.USERID)) != null
                && Config.getDeviceStatusData(Config.getValue(Config.USERID)).getDeviceStatus() != null) {
            String batteryLevel = Config.getDeviceStatusData(Config.getValue(Config.USERID)).getDeviceStatus().getBatteryLevel();
            // Adds a percent sign only when the cached level lacks one, so "80" becomes "80%"
            // while "80%" is left alone.
            if (batteryLevel != null && !batteryLevel.contains("%")) {
                batteryLevel += "%";
            }

            // Names longer than 12 characters after trimming are cut to 9 plus "...", so
            // "abcdefghijklm" (13 characters) becomes "abcdefghi...", and a 12-character name is
            // shown whole; seven spaces then separate the name from the battery level.
            getSupportActionBar().setTitle((Config.getValue(Config.DEVICE_FRIENDLY_NAME).trim().length() > 12 ? Config.getValue(Config.DEVICE_FRIENDLY_NAME).trim().substring(0, 9) + "..." : Config.getValue(Config.DEVICE_FRIENDLY_NAME).trim()) + "       " + batteryLevel);
        }

        ErrorHandler.setOnRefreshListener(this);
        modelText = findViewById(R.id.dashboard_model_detail);
        TextView modelIcon = findViewById(R.id.dashboard_item_title);
        androidText = findViewById(R.id.dashboard_android_detail);
        deviceIdText = findViewById(R.id.dashboard_deviceid_detail);
        cellNumberText = findViewById(R.id.dashboard_device_status_cellnumber);
        operatorText = findViewById(R.id.dashboard_device_status_operator);
        imsiText = findViewById(R.id.dashboard_device_status_imsi_number);
        lastEventText = findViewById(R.id.dashboard_device_status_last_event);
        modelLayout = findViewById(R.id.relative_model);
        androidLayout = findViewById(R.id.relative_android);
        deviceIdLayout = findViewById(R.id.relative_deviceid);
        cellNumberLayout = findViewById(R.id.relative_cellnumber);
        operatorLayout = findViewById(R.id.relative_operator);
        imsiLayout = findViewById(R.id.relative_imsi_number);
        lastEventLayout = findViewById(R.id.relative_last_event);
        userDetailLayout = findViewById(R.id.linear_user_detail);
        deviceStatusLayout = findViewById(R.id.linear_device_status);
        permissionsLayout = findViewById(R.id.linear_device_permissions);
        // The permission rows are built from the cached status in Config, not from the server
        // response fetched at the end of onCreate.
        setUpPermissionLayout();

        ArrayList<RegisterDevice> registerDevicesList = UserInterface.getInstance().getUserList();
        String childDeviceId = Config.getValue(Config.USERID);
        int position = 0;
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("Config.getFeaturesResponseConfig().getData().getDevices() : " + Config.getFeaturesResponseConfig().getData().getDevices() + ", registerDevicesList.size() : " + registerDevicesList.size());
        // Linear search comparing ids without regard to case; if nothing matches, the loop leaves
        // position equal to the list size.
        for (position = 0; position < registerDevicesList.size(); position++) {
            if (childDeviceId.equalsIgnoreCase(registerDevicesList.get(position).getImei())) {
                break;
            }
        }
        // Fall back to the first device when the current one is not in the list
        if (position >= registerDevicesList.size()) {
            position = 0;
        }

        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("position : " + position);
        RegisterDevice device = null;
        // An empty list leaves device null, which hides the whole user-detail section below.
        if (registerDevicesList.size() > 0) {
            device = registerDevicesList.get(position);
        }

        if (device != null) {
            userDetailLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(device.getModel())) {
                modelLayout.setVisibility(View.VISIBLE);
                modelText.setText(device.getModel());
            } else {
                modelLayout.setVisibility(View.GONE);
            }

            // Each detail row is shown only when its value is non-empty, so a record with only an
            // id shows just the device-id row.
            if (!TextUtils.isEmpty(device.getOsVersion())) {
                androidLayout.setVisibility(View.VISIBLE);
                // The OS label depends on the OS family looked up for Config.getUserId(), not on
                // any field of the device record; every family other than Android is labelled iOS.
                if (UserInterface.getInstance().getOSFamilyFromId(Config.getUserId()).equals(Config.FAMILY_ANDROID)) {
                    androidText.setText("Android " + device.getOsVersion());
                } else {
                    androidText.setText("iOS " + device.getOsVersion());
                }
            } else {
                androidLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(device.getImei())) {
                deviceIdLayout.setVisibility(View.VISIBLE);
                deviceIdText.setText(device.getImei());
            } else {
                deviceIdLayout.setVisibility(View.GONE);
            }
        } else {
            userDetailLayout.setVisibility(View.GONE);
        }

        // Issued last so that every view the callback writes to is already bound.
        getDeviceStatusResponce(Config.getValue(Config.USERID));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_child_name, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();

        } else if (id == R.id.action_edit_child_name) {
            LayoutInflater inflater = LayoutInflater.from(DashboardActivity.this);
            final View viewDialog = inflater.inflate(R.layout.child_name_dialog, null);
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DashboardActivity.this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.change_friendly_name));
            // The dialog cannot be dismissed by tapping outside or pressing back, so the user must
            // choose one of the two buttons.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setView(viewDialog);
            alertDialogBuilder.setIcon(R.drawable.ic_edit);
            final EditText childNameEdit = viewDialog.findViewById(R.id.child_name);
            childNameEdit.setHint(getResources().getString(R.string.enter_child_new_name));
            childNameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // Input is capped at 12 characters, so a name typed here never exceeds the
            // 12-character limit used for the title in onCreate and is shown without truncation.
            childNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
            childNameEdit.setSingleLine(true);
            childNameEdit.setText(Config.getValue(Config.DEVICE_FRIENDLY_NAME));
            // Puts the cursor after the prefilled current name so typing appends to it.
            childNameEdit.setSelection(childNameEdit.getText().length());
            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The dialog is started here, before the request is even built; the second
                    // start inside updateChildNameOnServer then finds it showing and does nothing.
                    startProgressDialog();
                    updateChildNameOnServer(Config.getValue(Config.EMAIL_ID), Config.getValue(Config.USER_PASS), Config.getValue(Config.USERID), childNameEdit.getText().toString());

                }
            });
            alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });


            alertDialogBuilder.show();
        }

        // The superclass result is returned for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches live status for the given device id and fills the status section; only a successful
     * HTTP response with a body, whose status ErrorHandler does not treat as an error, changes the
     * views, and every other outcome only dismisses the progress dialog.
     */
    private void getDeviceStatusResponce(String deviceId) {

        startProgressDialog();
        Call<GetDeviceStatusResponce> call = ApiUtils.getSafeMonitorService().getDeviceStatusResponce(Config.getAuthId(), deviceId);

        call.enqueue(new Callback<GetDeviceStatusResponce>() {
            @Override
            public void onResponse(Call<GetDeviceStatusResponce> call, Response<GetDeviceStatusResponce> response) {
                // The dialog is dismissed before any checks, so it goes away on every response
                // path.
                stopProgressDialog();

                if (response.isSuccessful() && response.body() != null) {
                    if (!ErrorHandler.isErrorResponse("", response.body().getStatus())) {
                        DeviceStatusData deviceStatusData = response.body().getData();
                        if (deviceStatusData != null && deviceStatusData.getDeviceStatus() != null) {
                            // When the number, operator and IMSI are all empty and the time is not
                            // positive, the whole status section is hidden instead of showing an
                            // empty frame.
                            if (TextUtils.isEmpty(deviceStatusData.getDeviceStatus().getNumber()) && TextUtils.isEmpty(deviceStatusData.getDeviceStatus().getOperator()) && TextUtils.isEmpty(deviceStatusData.getDeviceStatus().getImsiNumber()) && deviceStatusData.getDeviceStatus().getTime() <= 0) {
                                deviceStatusLayout.setVisibility(View.GONE);
                            } else {
                                deviceStatusLayout.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(deviceStatusData.getDeviceStatus().getNumber())) {
                                    cellNumberLayout.setVisibility(View.VISIBLE);
                                    cellNumberText.setText(deviceStatusData.getDeviceStatus().getNumber());
                                } else {
                                    cellNumberLayout.setVisibility(View.GONE);
                                }

                                if (!TextUtils.isEmpty(deviceStatusData.getDeviceStatus().getOperator())) {
                                    operatorLayout.setVisibility(View.VISIBLE);
                                    operatorText.setText(deviceStatusData.getDeviceStatus().getOperator());
                                } else {
                                    operatorLayout.setVisibility(View.GONE);
                                }

                                if (!TextUtils.isEmpty(deviceStatusData.getDeviceStatus().getImsiNumber())) {
                                    imsiLayout.setVisibility(View.VISIBLE);
                                    imsiText.setText(deviceStatusData.getDeviceStatus().getImsiNumber());
                                } else {
                                    imsiLayout.setVisibility(View.GONE);
                                }

                                // A time of zero or less is treated as no event; a positive value
                                // is read as epoch milliseconds and formatted as day, short month
                                // name, year, then a 12-hour clock time with an AM/PM marker.
                                if (deviceStatusData.getDeviceStatus().getTime() > 0) {
                                    lastEventLayout.setVisibility(View.VISIBLE);
                                    lastEventText.setText(Helper.getDateStrFromMillisNormal(deviceStatusData.getDeviceStatus().getTime(), "dd MMM yyyy, hh:mm aaa"));
                                } else {
                                    lastEventLayout.setVisibility(View.GONE);
                                }
                            }

                            if (LogWriter.isValidLevel(Log.INFO))
                                LogWriter.write("deviceStatusData : " + deviceStatusData);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<GetDeviceStatusResponce> call, Throwable t) {
                // On failure the error is only logged and the progress dialog dismissed; the
                // status section keeps whatever visibility the layout gave it.
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("Fail : " + t);
                stopProgressDialog();
            }
        });
    }

    /**
     * Builds the permission rows from the cached status data and binds them to the recycler; when
     * there is no cached permission data, the same rows are built with every permission marked as
     * not allowed.
     */
    private void setUpPermissionLayout() {

        RecyclerView recyclerView;
        recyclerView  =  findViewById(R.id.recycler_permissions);
        recyclerView.setHasFixedSize (false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<Permission> permissions;
        PermissionResponse permissionResponse = null;
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("Permission Response :: "+Config.getDeviceStatusData(Config.getValue(Config.USERID)));
        // The cached status is looked up again for each check, so each call reads Config's current
        // value.
        if (Config.getDeviceStatusData(Config.getValue(Config.USERID)) != null
                && Config.getDeviceStatusData(Config.getValue(Config.USERID)).getDeviceStatus() != null) {
            permissionResponse = Config.getDeviceStatusData(Config.getValue(Config.USERID)).getDeviceStatus().getPermissionResponse();
        }
        String osFamily = UserInterface.getInstance().getOSFamilyFromId(Config.getUserId());
        permissions = new ArrayList<>();
        if (permissionResponse != null) {

            permissions.add(new Permission(getResources().getDrawable(R.drawable.ic_locations), getResources().getString(R.string.permission_location), permissionResponse.isLocationAllowed()));

            permissions.add(new Permission(getResources().getDrawable(R.drawable.ic_contacts_new), getResources().getString(R.string.permission_contact), permissionResponse.isContactsAllowed()));

            // The notification row appears only when the stored OS version is non-empty and parses
            // to an API level of at least TIRAMISU (33): "33" adds it, "32" does not.
            if (!TextUtils.isEmpty(Config.getStringValue(Config.USER_OS_VERSION)) && Integer.parseInt(Config.getStringValue(Config.USER_OS_VERSION)) >= Build.VERSION_CODES.TIRAMISU)
                permissions.add(new Permission(getResources().getDrawable(R.drawable.outline_notifications_active_24), getResources().getString(R.string.permission_notification), permissionResponse.isNotificationsAllowed()));


            // Usage-stats, draw-over-apps and accessibility rows are added only for the Android
            // family, so a list has between two and six rows.
            if (osFamily.equals(Config.FAMILY_ANDROID)) {

                permissions.add(new Permission(getResources().getDrawable(R.drawable.ic_app_usage_new), getResources().getString(R.string.app_usages), permissionResponse.isUsagestatsAllowed()));

                permissions.add(new Permission(getResources().getDrawable(R.drawable.ic_draw_over_apps), getResources().getString(R.string.draw_apps), permissionResponse.isDrawoverappsAllowed()));

                permissions.add(new Permission(getResources().getDrawable(R.drawable.ic_accessibility), getResources().getString(R.string.accessibility), permissionResponse.isAccessibilityAllowed()));

            }
        } else {

            // Same row order as above with every state false, so the user still sees which
            // permissions apply even without cached data.
            permissions.add(new Permission(getResources().getDrawable(R.drawable.ic_locations), getResources().getString(R.string.permission_location), false));

            permissions.add(new Permission(getResources().getDrawable(R.drawable.ic_contacts_new), getResources().getString(R.string.permission_contact), false));

            if (!TextUtils.isEmpty(Config.getStringValue(Config.USER_OS_VERSION)) && Integer.parseInt(Config.getStringValue(Config.USER_OS_VERSION)) >= Build.VERSION_CODES.TIRAMISU)
                permissions.add(new Permission(getResources().getDrawable(R.drawable.outline_notifications_active_24), getResources().getString(R.string.permission_notification), false));

            if (osFamily.equals(Config.FAMILY_ANDROID)) {

                permissions.add(new Permission(getResources().getDrawable(R.drawable.ic_app_usage_new), getResources().getString(R.string.app_usages), false));

                permissions.add(new Permission(getResources().getDrawable(R.drawable.ic_draw_over_apps), getResources().getString(R.string.draw_apps), false));

                permissions.add(new Permission(getResources().getDrawable(R.drawable.ic_accessibility), getResources().getString(R.string.accessibility), false));
            }
        }

        PermissionAdapter adapter = new PermissionAdapter(permissions, DashboardActivity.this);
        recyclerView.setAdapter(adapter);
        // Whether the section is visible depends on Helper.isAnyMissingPermission(), not on the
        // rows just built, so the list can be filled yet hidden.
        if (Helper.isAnyMissingPermission()) {
            permissionsLayout.setVisibility(View.VISIBLE);
        } else {
            permissionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the shared dialog unless the activity is finishing or destroyed; a dialog that is
     * already showing is reused, so repeated calls do not stack dialogs.
     */
    private void startProgressDialog() {
        if (!Helper.isFinishingOrIsDestroyed(DashboardActivity.this)) {
            if (this.progressDialog == null || !this.progressDialog.isShowing()) {
                this.progressDialog = Helper.getProgressDialog(DashboardActivity.this, "", "", Helper.PROGRESS_DIALOG_TRANSPERENT);

                // Guards against Helper.getProgressDialog returning null, in which case nothing is
                // shown.
                if (this.progressDialog != null) {
                    this.progressDialog.show();
                }
            }
        }
    }

    /**
     * Dismisses the shared dialog if it is showing; an exception from dismiss is logged, not
     * thrown.
     */
    private void stopProgressDialog() {
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } catch (final Exception ex) {
            LogWriter.err(ex);
        } finally {
            // Cleared in finally so the field is reset even when dismiss throws.
            this.progressDialog = null;
        }
    }

    /**
     * Sends the stored email, password, device id and the new friendly name to the server; on an
     * accepted response the name is saved to Config and to the matching local device record, and a
     * success alert is shown.
     */
    private void updateChildNameOnServer(String emailId, String userpass, String deviceId, final String friendlyName) {
        startProgressDialog();

        // Only the email is logged; the password is not written to the log.
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("username : " + emailId);
        Call<UpdateChildNameResponce> call = ApiUtils.getSafeMonitorService().getUpdateChildNameResponce(Config.getAuthId(), emailId, userpass, deviceId, friendlyName);

        call.enqueue(new Callback<UpdateChildNameResponce>() {
            @Override
            public void onResponse(Call<UpdateChildNameResponce> call, Response<UpdateChildNameResponce> response) {
                stopProgressDialog();

                if (response.isSuccessful() && response.body() != null) {
                    if (!ErrorHandler.isErrorResponse("", response.body().getStatus())) {
                        // Config is updated first, so the name is saved there even if no local
                        // record matches below.
                        Config.setValue(Config.DEVICE_FRIENDLY_NAME, friendlyName);
                        ArrayList<RegisterDevice> registerDevicesList = UserInterface.getInstance().getUserList();
                        //Update friendly name to local DB
                        for (int i = 0; i < registerDevicesList.size(); i++) {
                            // Only the first record whose id equals the current device id is
                            // renamed and written back; other records are left as they are.
                            if (registerDevicesList.get(i).getImei().equals(Config.getValue(Config.USERID))) {
                                registerDevicesList.get(i).setFriendlyName(friendlyName);
                                //Update only current device name
                                UserInterface.getInstance().insertOrUpdateUser(Config.getValue(Config.USERID), registerDevicesList.get(i));
                                // The flag is set only when a matching local record was found and
                                // saved.
                                FeatureTabActivity.isFirstTimeLaunch = true;
                                break;
                            }
                        }
                        // Shown after the loop, so the success alert appears whether or not a
                        // local record was updated.
                        Helper.showAlertMessage("", getResources().getString(R.string.successfully), 1, DashboardActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateChildNameResponce> call, Throwable t) {
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("Fail : " + t);
                // The failure alert is raised before the progress dialog is dismissed.
                Helper.showAlertMessage("", getResources().getString(R.string.fail), 1, DashboardActivity.this);

                stopProgressDialog();
            }
        });
    }

    @Override
    public void onRefresh(int errorCode) {
        // Only error code 442 re-requests the status of the current device; any other code is
        // ignored here.
        if (errorCode == 442) {
            getDeviceStatusResponce(Config.getValue(Config.USERID));
        }
    }
}
