/*
 * Lists the monitored permissions (location, contacts, notifications, app usage, drawing over
 * other apps and accessibility) with each row's granted state, and walks the user through turning
 * one on. On a parent install the states come from the monitored device's status data held in
 * Config, which is fetched from the server when absent. On a child install they are read live from
 * the system. A row tap or toggle stores that row in the permission field and shows a confirmation
 * dialog. Confirming either starts a runtime permission request, answered in
 * onRequestPermissionsResult, or opens a settings screen whose outcome onResume re-reads. On a
 * child install, Back compares current states with a snapshot taken at creation and restarts the
 * service when any differ.
 */
package com.elrolix.minor.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.R;
import com.elrolix.minor.adapter.PermissionAdapter;
import com.elrolix.minor.core.MyAccessibilityService;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.database.UserInterface;
import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.GetDeviceStatusResponce;
import com.elrolix.minor.networkresponce.Permission;
import com.elrolix.minor.networkresponce.PermissionResponse;
import com.elrolix.minor.protocol.DeviceInfoEvent;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Connectivity;
import com.elrolix.minor.util.ErrorHandler;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as both click and toggle listener for PermissionAdapter rows. Every row action is
 * dispatched by comparing the row's display name with a localized string resource, so a Permission
 * built with any other label matches no branch and is silently ignored.
 */
public class ShowPermissionActivity extends AppCompatActivity implements PermissionAdapter.OnClickListener, PermissionAdapter.OnCheckedChangedListener {


    /**
     * Request codes for ActivityCompat.requestPermissions; onRequestPermissionsResult switches on
     * them to know which row the answer belongs to.
     */
    private final int REQ_LOCATION_CODE = 100;

    private final int REQ_CONTACT_CODE = 200;
    private final int REQ_NOTIFICATION_CODE = 500;

    /**
     * Codes passed to startActivityForResult for the overlay and accessibility settings screens.
     * The activity declares no onActivityResult, so the outcome of those screens is picked up by
     * re-checking the system in onResume instead.
     */
    private final int REQ_DRAW_APPS_CODE = 300;

    private final int REQ_ACCESSIBILITY_CODE = 300;

    /*
        UI Related Variables
     */
    private RecyclerView mRecyclerPermissions;

    private TextView mTxtChildName;

    private CardView mCardChildDetails;

    /**
     * Created in initControls, so checkAndSetPermissions and every updateItem call depend on
     * initControls having run first.
     */
    private PermissionAdapter mAdapterPermission;

    // Permission related
    private ArrayList<Permission> permissionArrayList;
    /**
     * Child-only snapshot of the permission states taken once when the screen opens; onBackPressed
     * compares it with the live states to count how many changed.
     */
    private ArrayList<Permission> mChildOldPermissions = null;
    /**
     * The row most recently clicked or toggled. onRequestPermissionsResult and onResume write the
     * new granted state into this object, so it must be set before any request is started.
     */
    private Permission permission = null;

    /**
     * Read once when the activity object is constructed and shown as the child name in
     * initControls.
     */
    private String mDeviceFriendlyName = Config.getValue(Config.DEVICE_FRIENDLY_NAME);

    /**
     * Parent-side permission states taken from the cached device status; stays null until that
     * data exists, which makes checkAndSetPermissions fall back to all-false rows.
     */
    private PermissionResponse mPermissionResponse = null;

    /**
     * At most one dialog is kept here; startProgressDialog only creates a new one when this is
     * null or not showing, and stopProgressDialog always resets it to null.
     */
    public ProgressDialog progressDialog = null;

    /*
        check and update the list in adapter
     */
    private void checkAndSetPermissions()
    {
        // The list is rebuilt from scratch on every call, so calling this again (for example after
        // the status download) replaces all rows rather than appending to them.
        permissionArrayList = new ArrayList<>();

        // Parent installs describe the remote device from stored status data; child installs query
        // this device's own permission state.
        if(Config.isParent())
        {
            // The cached status is looked up by the stored user id; both it and its inner device
            // status must exist before the permission response can be read.
            if (Config.getDeviceStatusData(Config.getValue(Config.USERID)) != null &&
                    Config.getDeviceStatusData(Config.getValue(Config.USERID)).getDeviceStatus() != null)
            {
                        mPermissionResponse = Config.getDeviceStatusData(Config.getValue(Config.USERID))
                                .getDeviceStatus()
                                .getPermissionResponse();
            }
            else
            {
                // Starts an asynchronous download. This call still continues with
                // mPermissionResponse null and shows all-false rows; when the response brings a
                // device status, the callback runs this method again, which then finds the cached data
                // and rebuilds the list.
                getDeviceStatusResponse();
            }

            // The OS family of the monitored user decides whether the Android-only rows (usage,
            // overlay, accessibility) are added at all.
            String osFamily = UserInterface.getInstance().getOSFamilyFromId(Config.getUserId());

            // With server data each row mirrors the reported flag; without it the same rows are
            // shown, all unchecked, until the download finishes.
            if(mPermissionResponse != null)
            {
                permissionArrayList.add(new Permission(getResources().getDrawable(R.drawable.ic_locations), getResources().getString(R.string.permission_location), mPermissionResponse.isLocationAllowed()));
                permissionArrayList.add(new Permission(getResources().getDrawable(R.drawable.ic_contacts_new), getResources().getString(R.string.permission_contact), mPermissionResponse.isContactsAllowed()));

                LogWriter.info("OS VERSION : "+ Config.getStringValue(Config.USER_OS_VERSION));
                // The notification row depends on the remote device's reported OS version, not on
                // this phone's SDK level. The stored string is parsed as an integer; for example
                // "34" passes the 33 threshold and "31" does not, and an empty string skips the
                // row entirely.
                if((!TextUtils.isEmpty(Config.getStringValue(Config.USER_OS_VERSION)) && Integer.parseInt(Config.getStringValue(Config.USER_OS_VERSION)) >= 33)) {
                    permissionArrayList.add(new Permission(getResources().getDrawable(R.drawable.outline_notifications_active_24), getResources().getString(R.string.permission_notification), mPermissionResponse.isNotificationsAllowed()));
                }

                // Only a family equal to Config.FAMILY_ANDROID gets the usage, overlay and
                // accessibility rows.
                if (osFamily.equals(Config.FAMILY_ANDROID)) {
                    permissionArrayList.add(new Permission(getResources().getDrawable(R.drawable.ic_app_usage_new), getResources().getString(R.string.app_usages), mPermissionResponse.isUsagestatsAllowed()));
                    permissionArrayList.add(new Permission(getResources().getDrawable(R.drawable.ic_draw_over_apps), getResources().getString(R.string.draw_apps), mPermissionResponse.isDrawoverappsAllowed()));
                    permissionArrayList.add(new Permission(getResources().getDrawable(R.drawable.ic_accessibility), getResources().getString(R.string.accessibility), mPermissionResponse.isAccessibilityAllowed()));
                }

            }else{
                // Placeholder rows shown while no permission response is available; every flag is
                // false.
                permissionArrayList.add(new Permission(getResources().getDrawable(R.drawable.ic_locations), getResources().getString(R.string.permission_location), false));
                permissionArrayList.add(new Permission(getResources().getDrawable(R.drawable.ic_contacts_new), getResources().getString(R.string.permission_contact), false));
                if((!TextUtils.isEmpty(Config.getStringValue(Config.USER_OS_VERSION)) && Integer.parseInt(Config.getStringValue(Config.USER_OS_VERSION)) >= 33)) {
                    permissionArrayList.add(new Permission(getResources().getDrawable(R.drawable.outline_notifications_active_24), getResources().getString(R.string.permission_notification), false));

                }
                if (osFamily.equals(Config.FAMILY_ANDROID)) {
                    permissionArrayList.add(new Permission(getResources().getDrawable(R.drawable.ic_app_usage_new), getResources().getString(R.string.app_usages), false));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        permissionArrayList.add(new Permission(getResources().getDrawable(R.drawable.ic_draw_over_apps), getResources().getString(R.string.draw_apps), false));

                    }
                    permissionArrayList.add(new Permission(getResources().getDrawable(R.drawable.ic_accessibility), getResources().getString(R.string.accessibility), false));
                }
            }
        }
        else {


            // Location counts as granted only when both fine and coarse location are held; holding
            // just one of them shows the row as off.
            boolean isLocationAllowed = Helper.permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION) && Helper.permissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissionArrayList.add(new Permission(getResources().getDrawable(R.drawable.ic_locations), getResources().getString(R.string.permission_location), isLocationAllowed));

            boolean isContactAllowed = Helper.permissionGranted(Manifest.permission.READ_CONTACTS);
            permissionArrayList.add(new Permission(getResources().getDrawable(R.drawable.ic_contacts_new), getResources().getString(R.string.permission_contact), isContactAllowed));

            // The notification row exists only where POST_NOTIFICATIONS is a runtime permission,
            // that is on Android 13 (TIRAMISU) and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                boolean isNotificationsAllowed = Helper.permissionGranted(Manifest.permission.POST_NOTIFICATIONS);
                permissionArrayList.add(new Permission(getResources().getDrawable(R.drawable.outline_notifications_active_24), getResources().getString(R.string.permission_notification), isNotificationsAllowed));
            }

            // Usage access is a special access setting rather than a runtime permission, so its
            // state comes from Helper instead of a permission check.
            boolean isUsageAPIAllowed = Helper.checkAppUsagesAPIAllowed();
            permissionArrayList.add(new Permission(getResources().getDrawable(R.drawable.ic_app_usage_new), getResources().getString(R.string.app_usages), isUsageAPIAllowed));

            boolean isDrawAppsAllowed;
            // Settings.canDrawOverlays exists only from Android M, so the Helper check comes first
            // and short-circuits the call on older systems.
            isDrawAppsAllowed = Helper.isAPIHigherThanM() && Settings.canDrawOverlays(SafeMinor.getContext());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                permissionArrayList.add(new Permission(getResources().getDrawable(R.drawable.ic_draw_over_apps), getResources().getString(R.string.draw_apps), isDrawAppsAllowed));

            // Accessibility is on only when the app's own accessibility service is enabled in
            // system settings.
            boolean isAccessibilityAllowed = MyAccessibilityService.isAccessibilityEnabled(SafeMinor.getContext());
            permissionArrayList.add(new Permission(getResources().getDrawable(R.drawable.ic_accessibility), getResources().getString(R.string.accessibility), isAccessibilityAllowed));
        }

        // Hands the finished list to the adapter; this and any later updateItem calls need
        // mAdapterPermission, which initControls creates before calling this method.
        mAdapterPermission.updateList(permissionArrayList);

        // hiding progress dialog
        if(Config.isParent()) {
            // Parent mode showed a progress dialog in onCreate; it is closed once the list has
            // been built.
            stopProgressDialog();
        }
    }

    /*
        check and ask for the permission to be enabled
     */
    private void enablePermission(Permission permission)
    {
        // Location
        if(matchesPermissionName(ShowPermissionActivity.this, R.string.permission_location, permission.getPermissionName()))
        {
            // Both location permissions are requested together under one code; the answer arrives
            // in onRequestPermissionsResult as two entries in the order given here.
            ActivityCompat.requestPermissions(ShowPermissionActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, REQ_LOCATION_CODE
            );
        }
        // Contacts
        else if(matchesPermissionName(ShowPermissionActivity.this, R.string.permission_contact, permission.getPermissionName()))
        {
            // Contacts only needs READ_CONTACTS; its answer is handled under REQ_CONTACT_CODE.
            ActivityCompat.requestPermissions(ShowPermissionActivity.this, new String[]{Manifest.permission.READ_CONTACTS},
                    REQ_CONTACT_CODE);
        }
        // Notifications

        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && matchesPermissionName(ShowPermissionActivity.this, R.string.permission_notification, permission.getPermissionName()))
        {
            // The SDK check is repeated here because POST_NOTIFICATIONS cannot be requested before
            // Android 13; on older systems a notification row falls through to the remaining
            // branches and matches none of them.
            ActivityCompat.requestPermissions(ShowPermissionActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    REQ_NOTIFICATION_CODE);
        }
        // Usages check
        else if(matchesPermissionName(ShowPermissionActivity.this, R.string.app_usages, permission.getPermissionName()))
        {
            // Usage access can only be granted by the user in the system settings screen; its new
            // state is re-read in onResume when the user returns.
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        }
        // Draw other apps
        else if(matchesPermissionName(ShowPermissionActivity.this, R.string.draw_apps, permission.getPermissionName()))
        {
            // On systems below M the overlay row does nothing here, since no settings screen
            // exists for it.
            if (Helper.isAPIHigherThanM()) {
                final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + SafeMinor.getContext().getPackageName()));
                // The package URI opens the overlay screen for this app directly instead of the
                // list of all apps.
                startActivityForResult(intent, REQ_DRAW_APPS_CODE);
            }
        }
        // accessibility
        else if(matchesPermissionName(ShowPermissionActivity.this, R.string.accessibility, permission.getPermissionName())) {

            // Opens the general accessibility settings; the user must find and enable the service
            // there, and onResume checks the result.
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            startActivityForResult(intent, REQ_ACCESSIBILITY_CODE);
        }
    }


    // Calling Service to get the device status response and updating data to request permission
    private void getDeviceStatusResponse() {

        // Without a connection a network alert is shown and nothing is fetched, so the list keeps
        // the placeholder rows built by checkAndSetPermissions.
        if (!Connectivity.isConnected(this)) {
            Connectivity.showNetworkAlertMessage(this);
            return;
        }

        // No second dialog is created if one is already showing, as startProgressDialog checks
        // that first.
        startProgressDialog();

        // Requests the status of the device for the stored user id, authenticated with the stored
        // auth id; the callback runs later, after checkAndSetPermissions has already returned.
        Call<GetDeviceStatusResponce> deviceStatusCall = ApiUtils.getSafeMonitorService().getDeviceStatusResponce(Config.getAuthId(), Config.getValue(Config.USERID));
        deviceStatusCall.enqueue(new Callback<GetDeviceStatusResponce>() {
            @Override
            public void onResponse(Call<GetDeviceStatusResponce> call, Response<GetDeviceStatusResponce> response) {

                // Only a successful response with a body closes the dialog from here; an
                // unsuccessful HTTP status or an empty body leaves the dialog to be closed by the
                // lifecycle methods.
                if (response.isSuccessful()) {
                    if (null != response.body()) {

                        stopProgressDialog();

                        // The status field decides whether the body is an error; only a non-error
                        // response is cached in Config.
                        if (!ErrorHandler.isErrorResponse("", response.body().getStatus())) {
                            Config.setDeviceStatusData(response.body().getData(), Config.getValue(Config.USERID));

                            // Rebuilding runs checkAndSetPermissions again, which now finds the
                            // freshly cached status and shows the real flags. Data without a
                            // device status keeps the placeholder rows (a rebuild would ask again).
                            if (response.body().getData() != null && response.body().getData().getDeviceStatus() != null)
                                checkAndSetPermissions();

                        }
                    }
                }
            }

            // Network failures only close the dialog; the list keeps its all-false rows.
            @Override
            public void onFailure(Call<GetDeviceStatusResponce> call, Throwable t) {
                // stopping progress dialog on request failure
                stopProgressDialog();
            }
        });
    }

    /*
        add all the old permissions enabled from child devices into an array
     */
    private void getOldPermissions() {

        // The snapshot uses the same checks as checkAndSetPermissions on a child device, so
        // onBackPressed compares like with like. Unlike the displayed list, the overlay entry is
        // added regardless of SDK level.
        mChildOldPermissions = new ArrayList<>();

        boolean isLocationAllowed = Helper.permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION) && Helper.permissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
        mChildOldPermissions.add(new Permission(getResources().getDrawable(R.drawable.ic_locations), getResources().getString(R.string.permission_location), isLocationAllowed));

        boolean isContactAllowed = Helper.permissionGranted(Manifest.permission.READ_CONTACTS);
        mChildOldPermissions.add(new Permission(getResources().getDrawable(R.drawable.ic_contacts_new), getResources().getString(R.string.permission_contact), isContactAllowed));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean isNotificationsAllowed = Helper.permissionGranted(Manifest.permission.POST_NOTIFICATIONS);
            mChildOldPermissions.add(new Permission(getResources().getDrawable(R.drawable.outline_notifications_active_24), getResources().getString(R.string.permission_notification), isNotificationsAllowed));
        }


        boolean isUsageAPIAllowed = Helper.checkAppUsagesAPIAllowed();
        mChildOldPermissions.add(new Permission(getResources().getDrawable(R.drawable.ic_app_usage_new), getResources().getString(R.string.app_usages), isUsageAPIAllowed));

        boolean isDrawAppsAllowed;
        isDrawAppsAllowed = Helper.isAPIHigherThanM() && Settings.canDrawOverlays(SafeMinor.getContext());
        mChildOldPermissions.add(new Permission(getResources().getDrawable(R.drawable.ic_draw_over_apps), getResources().getString(R.string.draw_apps), isDrawAppsAllowed));

        boolean isAccessibilityAllowed = MyAccessibilityService.isAccessibilityEnabled(SafeMinor.getContext());
        mChildOldPermissions.add(new Permission(getResources().getDrawable(R.drawable.ic_accessibility), getResources().getString(R.string.accessibility), isAccessibilityAllowed));

    }


    /*
        checks whether the permission name equals the given string resource
     */
    private boolean matchesPermissionName(Context context,  int resourceString, String permission) {

        // Matching is by exact string equality with the localized resource text; a null name never
        // matches.
        return (permission != null && permission.equals(context.getResources().getString(resourceString)));
    }


    /**
     *  initializing all the UI controls
     */
    private void initControls() {

        // The snapshot must be taken before the user can change anything on this screen, otherwise
        // onBackPressed would detect no differences.
        if(!Config.isParent())
            getOldPermissions(); // Adding old list permissions to check while updating location, contacts etc.

        mTxtChildName = findViewById(R.id.txt_child_name);
        mCardChildDetails = findViewById(R.id.card_child_details);

        if(Config.isParent()) {
            // On a parent install the child details card appears only while Helper reports some
            // permission missing; a child install never shows it.
            if(Helper.isAnyMissingPermission())
                mCardChildDetails.setVisibility(View.VISIBLE);
            else
                mCardChildDetails.setVisibility(View.GONE);
        }else{
            mCardChildDetails.setVisibility(View.GONE);
        }



        // The name is logged only when the log level allows debug output.
        if (LogWriter.isValidLevel(Log.DEBUG)) LogWriter.write("Child Name : " + mDeviceFriendlyName);
        mTxtChildName.setText(mDeviceFriendlyName);

        // initializing recycler view and setting its adapter
        mRecyclerPermissions = findViewById(R.id.recycler_permissions);
        // Rows can change size as the list is rebuilt, so a fixed size is not assumed.
        mRecyclerPermissions.setHasFixedSize(false);
        RecyclerView.LayoutManager mRecyclerLayoutManager = new LinearLayoutManager(ShowPermissionActivity.this);
        mRecyclerPermissions.setLayoutManager(mRecyclerLayoutManager);

        // The adapter is created and attached before the listeners are set and before the first
        // list is built, because checkAndSetPermissions writes straight into it.
        mAdapterPermission = new PermissionAdapter(ShowPermissionActivity.this);
        mRecyclerPermissions.setAdapter(mAdapterPermission);

        // Nested scrolling is switched off so that the list scrolls together with its surrounding
        // layout instead of on its own.
        mRecyclerPermissions.setNestedScrollingEnabled(false);
        mAdapterPermission.setOnCheckedChangedListener(this);
        mAdapterPermission.setOnClickListener(this);

        // Builds the initial rows; on a parent install this may also trigger the status download.
        checkAndSetPermissions();

    }


    /**
     * creating dialog for requesting permissions
     * and assigning all permission related description to them
     *
     */
    private void showDialogBox(boolean askToEnable, final Permission selectedPermission) {

        // The dialog body is inflated without a parent, since AlertDialog attaches it itself
        // through setView.
        View dialogView = getLayoutInflater().inflate(R.layout.layout_permission_confirmation, null, false);

        if (dialogView != null) {
            // initializing dialog
            if (null == selectedPermission)
                return;
            // The title template contains the placeholder XXX, which is replaced with the row's
            // display name.
            String permissionLabel = getResources().getString(R.string.enable_permission_title);
            // For example, a title template of "Enable XXX" with the contacts row produces "Enable
            // " followed by the contacts label.
            permissionLabel = permissionLabel.replace("XXX", selectedPermission.getPermissionName());

            String permissionSteps = getResources().getString(R.string.enable_permission_msg);
            String permissionDesc = "";
            String btnTxt = getResources().getString(R.string.action_settings);

            // if permission is already enabled
            if (!askToEnable) {
                // When the permission is already on, every row gets the same generic text and the
                // only button just closes the dialog.
                permissionSteps = getResources().getString(R.string.already_allowed_permission_msg);
                permissionDesc = getResources().getString(R.string.permission_request_desc_3);
            } else {
                // location permission info
                if (matchesPermissionName(ShowPermissionActivity.this, R.string.permission_location, selectedPermission.getPermissionName())) {
                    permissionSteps = getResources().getString(R.string.permission_location_note);
                    permissionDesc = getResources().getString(R.string.permission_location_desc);
                    btnTxt = getResources().getString(R.string.allow).toUpperCase();
                }
                // contact permission info
                else if (matchesPermissionName(ShowPermissionActivity.this, R.string.permission_contact, selectedPermission.getPermissionName())) {
                    // An empty steps string is the signal used below to hide the steps text view;
                    // contacts and notifications show only a description.
                    permissionSteps = "";
                    permissionDesc = getResources().getString(R.string.desc_contacts_4);
                    btnTxt = getResources().getString(R.string.allow).toUpperCase();
                }

                // Notifications
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && matchesPermissionName(ShowPermissionActivity.this, R.string.permission_notification, selectedPermission.getPermissionName())) {
                    permissionSteps = "";
                    permissionDesc = getResources().getString(R.string.notification_permission_desc);
                    btnTxt = getResources().getString(R.string.allow).toUpperCase();
                }

                // Usages check
                else if (matchesPermissionName(ShowPermissionActivity.this, R.string.app_usages, selectedPermission.getPermissionName())) {
                    permissionSteps = getResources().getString(R.string.enable_permission_usage_msg);
                    permissionDesc = getResources().getString(R.string.desc_usage_3);
                }
                // Draw other apps check
                else if (matchesPermissionName(ShowPermissionActivity.this, R.string.draw_apps, selectedPermission.getPermissionName())) {
                    permissionSteps = getResources().getString(R.string.enable_permission_draw_apps_msg);
                    permissionDesc = getResources().getString(R.string.desc_draw_apps_1);
                }
                // Accessibility check
                else if (matchesPermissionName(ShowPermissionActivity.this, R.string.accessibility, selectedPermission.getPermissionName())) {
                    permissionSteps = getResources().getString(R.string.enable_permission_accessibility_msg);
                    permissionDesc = getResources().getString(R.string.accessibility_service_description);
                }
            }

            // Every text view is filled on each call because the layout is inflated fresh for
            // every dialog.
            TextView permissionLabelTxt = dialogView.findViewById(R.id.text_permission_label);
            permissionLabelTxt.setText(permissionLabel);

            TextView permissionStepsTxt = dialogView.findViewById(R.id.text_permission_steps);
            // Empty steps hide the view entirely instead of leaving a blank line in the dialog.
            if(permissionSteps.equals("")){
                permissionStepsTxt.setVisibility(View.GONE);
            }else {
                permissionStepsTxt.setVisibility(View.VISIBLE);
                permissionStepsTxt.setText(permissionSteps);
            }

            TextView permissionDescTxt = dialogView.findViewById(R.id.text_permission_desc);
            // The description strings are treated as HTML, so resource text may carry markup such
            // as bold or line breaks.
            permissionDescTxt.setText(Html.fromHtml(permissionDesc));

            // The dialog cannot be cancelled by tapping outside or pressing Back; the user must
            // press one of its buttons.
            AlertDialog.Builder builder = new AlertDialog.Builder(ShowPermissionActivity.this);
            builder.setView(dialogView)
                    .setCancelable(false)
                    .setPositiveButton(btnTxt, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The confirm button only starts a request when the dialog was shown
                            // to enable something; otherwise it simply closes the dialog.
                            if (askToEnable) {
                                // The same Permission object is passed back to the adapter before
                                // the request runs, and its granted flag is changed later by the
                                // result handlers or onResume.
                                mAdapterPermission.updateItem(selectedPermission);
                                enablePermission(selectedPermission);
                            } else {
                                dialogInterface.dismiss();
                            }
                        }
                    });

            if (askToEnable) {
                // Cancel is offered only in the enable case; the already-allowed dialog has a
                // single button.
                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        // Cancel also passes the unchanged Permission to the adapter so its row is
                        // rebound after the user backs out.
                        mAdapterPermission.updateItem(selectedPermission);
                    }
                });
            }
            builder.create().show();
        }
    }


    /**
     * showing option page where user can manually enable the permission
     */
    private void showPermissionDialogBox() {
        // Shown when a runtime permission was denied and the system will no longer ask, so the
        // only remaining route is the app's own settings page.
        AlertDialog.Builder builder = new AlertDialog.Builder(ShowPermissionActivity.this);
        builder.setTitle(SafeMinor.getContext().getResources().getString(R.string.allow_permission_from_settings))
                .setMessage(SafeMinor.getContext().getResources().getString(R.string.configure_permission_later))
                .setPositiveButton(SafeMinor.getContext().getResources().getString(R.string.action_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The intent opens this app's details page in system settings, identified
                        // by a package URI.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", ShowPermissionActivity.this.getPackageName(), null);
                        intent.setData(uri);
                        // The settings page is started with the NEW_TASK flag.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ShowPermissionActivity.this.startActivity(intent);
                    }
                }).setNegativeButton(SafeMinor.getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Showing progress Dialog
     */
    private void startProgressDialog() {
        // A dialog is never shown for a finishing or destroyed activity, since its window could no
        // longer be attached.
        if (!Helper.isFinishingOrIsDestroyed(this)) {
            // A dialog already on screen is reused rather than stacked; only a missing or hidden
            // one is replaced.
            if(progressDialog == null || (progressDialog != null && !progressDialog.isShowing())) {
                progressDialog = Helper.getProgressDialog(this, "", "", Helper.PROGRESS_DIALOG_TRANSPERENT);
                if(progressDialog != null)
                    progressDialog.show();
            }
        }
    }

    private void stopProgressDialog()
    {
        // Any exception thrown by dismiss is logged instead of propagated, so tear-down paths keep
        // running.
        try {
            if(progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            LogWriter.err(e);
        } finally
        {
            // The reference is always cleared, even when dismiss failed, so the next
            // startProgressDialog creates a fresh dialog.
            progressDialog = null;
        }
    }

    /**
     * Handling back function
     */
    @Override
    public void onBackPressed() {

        // Counts how many permissions differ from the snapshot taken when the screen opened.
        int countChanged = 0;

        if(!Config.isParent())
        {
            // A parent install never builds the snapshot, so this comparison only runs on child
            // devices.
            if(mChildOldPermissions != null && !mChildOldPermissions.isEmpty())
            {
                for(Permission permission: mChildOldPermissions)
                {
                    // Location check
                    if(matchesPermissionName(ShowPermissionActivity.this, R.string.permission_location, permission.getPermissionName())) {
                        // Each snapshot entry is compared with the same live check used to build
                        // it; for example, contacts false at opening and granted now adds 1.
                        if((permission.isGranted() != (Helper.permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION) && Helper.permissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION))))
                            countChanged += 1;

                    } else if(matchesPermissionName(ShowPermissionActivity.this, R.string.permission_contact, permission.getPermissionName())) {
                        if(permission.isGranted() != Helper.permissionGranted(Manifest.permission.READ_CONTACTS))
                            countChanged += 1;
                    }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && matchesPermissionName(ShowPermissionActivity.this, R.string.permission_notification, permission.getPermissionName())) {
                        if(permission.isGranted() != Helper.permissionGranted(Manifest.permission.POST_NOTIFICATIONS))
                            countChanged += 1;

                    }else if(matchesPermissionName(ShowPermissionActivity.this, R.string.app_usages, permission.getPermissionName())) {
                        if(permission.isGranted() != Helper.checkAppUsagesAPIAllowed())
                            countChanged += 1;

                    }else if(matchesPermissionName(ShowPermissionActivity.this, R.string.draw_apps, permission.getPermissionName())) {
                        if(permission.isGranted() !=  (Helper.isAPIHigherThanM() && Settings.canDrawOverlays(this)))
                            countChanged += 1;


                    }else if(matchesPermissionName(ShowPermissionActivity.this, R.string.accessibility, permission.getPermissionName())) {
                        if(permission.isGranted() != MyAccessibilityService.isAccessibilityEnabled(this))
                            countChanged += 1;
                    }
                }
            }

            if(LogWriter.isValidLevel(Log.DEBUG)) LogWriter.write("Permissions Changed: " + countChanged);

            // A single difference is enough; for example, turning on contacts and accessibility
            // gives a count of 2, which triggers exactly the same restart as a count of 1.
            if(countChanged > 0) {

                // The service is restarted before the network info upload is started.
                SafeMinor.reStartService(this);

                DeviceInfoEvent.uploadNetworkInfo();
            }
        }

        // The back navigation itself always proceeds, whether or not anything changed.
        super.onBackPressed();
    }

    /**
     * implemented method to handle permission to-gle actions at child device
     * check/un-check
     * @param permission toggled permission
     * @param isChecked new checked state
     */
    @Override
    public void onCheckedChanged(Permission permission, boolean isChecked) {
        // A null row is ignored, so the stored permission field keeps its previous value.
        if (permission == null)
            return;
        this.permission = permission;
        // The new checked state is passed as the enable flag, so switching a toggle on asks to
        // enable it, and switching it off shows the already-allowed message.
        showDialogBox(isChecked, permission);
    }

    /**
     * implemented method to handle permission click actions at child device
     * @param permission clicked permission
     * @param isGranted whether the permission is currently granted
     */
    @Override
    public void onClick(Permission permission, boolean isGranted) {
        if (permission == null)
            return;
        this.permission = permission;
        // A click on a row that is not yet granted offers to enable it; a granted row only shows
        // the already-allowed message.
        showDialogBox(!isGranted, permission);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initControls looks up its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_permission);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);

        // On a parent install the progress dialog appears before the list is built and is closed
        // at the end of checkAndSetPermissions.
        if(Config.isParent())
            startProgressDialog();

        // initializing all UI controls
        initControls();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        // Adds the information item that onOptionsItemSelected handles.
        menuInflater.inflate(R.menu.permission_info_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // The progress dialog is dismissed before destruction so that its window is not left
        // attached to a dead activity.
        if (Config.isParent()) {
            stopProgressDialog();
        }
        super.onDestroy();
    }

    /**
     * handling action bar items
     * @param item selected menu item
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The Up arrow enabled in onCreate leaves like Back, with its change check.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }else if (id == R.id.action_permission_info)
        {
            // The information item shows different text for parent and child installs; the call
            // then falls through to the superclass result.
            if(Config.isParent())
                Helper.showAlertMessage(getResources().getString(R.string.manipulate_permission_title), getResources().getString(R.string.manipulate_permission_msg), 2, this);
            else
                Helper.showAlertMessage(getResources().getString(R.string.manipulate_permission_title_child), getResources().getString(R.string.manipulate_permission_msg_child), 2, this);
        }

        // Items not handled above, and the information item after its message, are passed on to
        // the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        // Any progress dialog is closed whenever the parent screen leaves the foreground.
        if (Config.isParent()) {
            stopProgressDialog();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Results are handled only on child devices; on a parent install they are ignored
        // entirely.
        if(!Config.isParent())
        {
            if(LogWriter.isValidLevel(Log.DEBUG)) LogWriter.write("PermissionsResult:: Permissions: " + Arrays.toString(permissions));
            if(LogWriter.isValidLevel(Log.DEBUG)) LogWriter.write("PermissionsResult:: Grant Results: " + Arrays.toString(grantResults) + "[0 : Granted, -1 : Denied]");

            // Results are matched to rows by the request code passed to requestPermissions in
            // enablePermission.
            switch (requestCode) {
                // CONTACTS
                case REQ_CONTACT_CODE: {
                    // Each result entry updates the stored row, so for a single-permission request
                    // the row ends with that one answer.
                    for (int i = 0; i < permissions.length; i++) {
                        String permission = permissions[i];

                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            // User rejected the permission.
                            if (LogWriter.isValidLevel(Log.DEBUG))
                                LogWriter.write("PermissionsResult: user rejected the permission...");
                            // Denial always clears the flag, whatever the rationale state turns
                            // out to be.
                            this.permission.setGranted(false);

                            // No rationale after a denial means the system will not show the
                            // prompt again, so the user is sent to the app settings instead.
                            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                            if (!showRationale) {
                                // user also CHECKED "never ask again",
                                // open another dialog directing to
                                // the app setting
                                if (LogWriter.isValidLevel(Log.DEBUG))
                                    LogWriter.write("PermissionsResult::  user also CHECKED \"never ask again\"...");
                                // Here the settings dialog opens inside the loop, once per entry
                                // answered this way.
                                showPermissionDialogBox();
                                this.permission.setGranted(false);
                            }
                        } else {
                            this.permission.setGranted(true);
                        }
                        // The adapter is refreshed with the stored row, the same object the dialog
                        // was opened for.
                        mAdapterPermission.updateItem(this.permission);
                    }
                    break;
                }
                case REQ_NOTIFICATION_CODE: {
                    // The version guard matches the one in enablePermission; on older systems this
                    // code is never requested, so the case does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        for (int i = 0; i < permissions.length; i++) {
                            String permission = permissions[i];

                            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                                // User rejected the permission.
                                if (LogWriter.isValidLevel(Log.DEBUG))
                                    LogWriter.write("PermissionsResult: user rejected the permission...");
                                this.permission.setGranted(false);

                                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                                if (!showRationale) {
                                    // user also CHECKED "never ask again",
                                    // open another dialog directing to
                                    // the app setting
                                    if (LogWriter.isValidLevel(Log.DEBUG))
                                        LogWriter.write("PermissionsResult::  user also CHECKED \"never ask again\"...");
                                    showPermissionDialogBox();
                                    this.permission.setGranted(false);
                                }
                            } else {
                                this.permission.setGranted(true);
                            }
                            mAdapterPermission.updateItem(this.permission);
                        }
                    }
                    break;
                }

                case REQ_LOCATION_CODE:
                {
                    // Set when any location entry was denied with no rationale, so the settings
                    // dialog is shown once after the loop rather than once per entry.
                    boolean anyDenied = false;
                    for (int i = 0; i < permissions.length ; i++) {
                        String permission = permissions[i];

                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            // User rejected the permission.
                            if (LogWriter.isValidLevel(Log.DEBUG))
                                LogWriter.write("PermissionsResult:: user rejected the permission...");
                            this.permission.setGranted(false);

                            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                            if (!showRationale) {
                                // user also CHECKED "never ask again",
                                // the settings dialog is shown after the loop
                                if (LogWriter.isValidLevel(Log.DEBUG))
                                    LogWriter.write("PermissionsResult::  user also CHECKED \"never ask again\"...");
                                this.permission.setGranted(false);
                                // Each entry overwrites the row's flag, so after the loop the row
                                // carries the state of the final entry in the result arrays.
                                anyDenied = true;
                            }
                        } else {
                            this.permission.setGranted(true);
                        }
                    }
                    // The row is updated once after both location entries have been processed.
                    mAdapterPermission.updateItem(this.permission);

                    // show dialog to configure setting manually
                    if(anyDenied)
                        showPermissionDialogBox();

                    break;
                }
            }
        }
    }


    @Override
    public final void onResume() {
        super.onResume();

        if(!Config.isParent()){

            // Re-checks only the last row the user touched, which covers returning from the
            // settings screens opened by enablePermission; a null field means nothing was touched
            // yet.
            if(permission != null) {
                if (LogWriter.isValidLevel(Log.DEBUG)) LogWriter.write("OnRESUME :: " + permission.toString());

                //Location
                if(matchesPermissionName(ShowPermissionActivity.this, R.string.permission_location, permission.getPermissionName())) {
                    // The same both-required rule used when building the list: granted only if
                    // fine and coarse are both held.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        permission.setGranted(true);
                    } else {
                        permission.setGranted(false);
                    }
                    // Contact Permission
                } else if(matchesPermissionName(ShowPermissionActivity.this, R.string.permission_contact, permission.getPermissionName())) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
                    {
                        permission.setGranted(true);
                    } else {
                        permission.setGranted(false);
                    }
                }
                //Notification
                else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && matchesPermissionName(ShowPermissionActivity.this, R.string.permission_notification, permission.getPermissionName())) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
                    {
                        permission.setGranted(true);
                    } else {
                        permission.setGranted(false);
                    }
                }
                // App Usage Permission
                else if(matchesPermissionName(ShowPermissionActivity.this, R.string.app_usages, permission.getPermissionName())) {
                    if(Helper.checkAppUsagesAPIAllowed())
                        permission.setGranted(true);
                    else
                        permission.setGranted(false);
                }
                // Draw other apps
                else if(matchesPermissionName(ShowPermissionActivity.this, R.string.draw_apps, permission.getPermissionName())) {
                    // Below Android M the overlay row is always reported off, since
                    // canDrawOverlays is not available there.
                    if (Helper.isAPIHigherThanM())
                        if(Settings.canDrawOverlays(this))
                            permission.setGranted(true);
                        else
                            permission.setGranted(false);
                    else
                        permission.setGranted(false);
                }
                // Accessibility
                else if(matchesPermissionName(ShowPermissionActivity.this, R.string.accessibility, permission.getPermissionName())) {
                    if(MyAccessibilityService.isAccessibilityEnabled(this))
                        permission.setGranted(true);
                    else
                        permission.setGranted(false);
                }

                // The re-checked state is pushed into the adapter so the row matches the system
                // after the user returns.
                mAdapterPermission.updateItem(permission);
            }
        }
    }

    @Override
    public final void onStop() {
        // Stopping the parent screen also closes any progress dialog still on screen.
        if (Config.isParent()) {
            stopProgressDialog();
        }
        super.onStop();
    }
}
