/*
 * The child's permission screen, shown before sign-in and on every later launch of a signed-in
 * child. Each row (location, contacts, usage access, drawing over other apps, accessibility) shows
 * whether it is held; a tap or toggle asks for it, either through the runtime permission dialog or
 * by opening the matching settings screen, whose outcome onResume reads back. Continue is enabled
 * once everything sign-in needs is held (all rows but accessibility, the same set the license
 * screen checks). It then opens the licence agreement, which leads on to Signin, or, for a child
 * already signed in, the child home screen, which a signed-in child reaches directly when nothing
 * is missing.
 */
package com.elrolix.minor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.adapter.PermissionAdapter;
import com.elrolix.minor.core.MyAccessibilityService;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.networkresponce.Permission;
import com.elrolix.minor.ui.LicenseAgreement;
import com.elrolix.minor.ui.MyContextWrapper;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import java.util.ArrayList;

public class PermissionActivity extends AppCompatActivity implements PermissionAdapter.OnClickListener,
        PermissionAdapter.OnCheckedChangedListener, View.OnClickListener {

    private static final int REQ_LOCATION_CODE = 100;
    private static final int REQ_CONTACT_CODE = 200;
    private static final int REQ_SETTINGS_CODE = 300;

    /** The profile chosen on the launch screen (Config.USER_SELECTED_PROFILE), "" when none was passed. */
    private String mSelectedProfile = "";
    private PermissionAdapter mAdapter;
    private Button mBtnContinue;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, Config.getValue("key_language_support", "")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        setTitle(R.string.required_permission);
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().getString(Config.USER_SELECTED_PROFILE) != null) {
            mSelectedProfile = getIntent().getExtras().getString(Config.USER_SELECTED_PROFILE);
        }
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("PermissionActivity :: profile : " + mSelectedProfile
                    + ", authenticated : " + Config.getBoolValue(Config.IS_AUTHENTICATED, false));

        RecyclerView recyclerView = findViewById(R.id.recycler_permissions);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PermissionAdapter(this);
        mAdapter.setOnClickListener(this);
        mAdapter.setOnCheckedChangedListener(this);
        recyclerView.setAdapter(mAdapter);

        mBtnContinue = findViewById(R.id.bt_continue);
        mBtnContinue.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshPermissions();
        if (Config.getBoolValue(Config.IS_AUTHENTICATED, false) && isRequiredGranted()) {
            openChildHome();
        }
    }

    private boolean isLocationGranted() {
        return Helper.permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                && Helper.permissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private boolean isDrawAppsGranted() {
        return !Helper.isAPIHigherThanM() || Settings.canDrawOverlays(SafeMinor.getContext());
    }

    /** Everything sign-in needs: contacts, both locations, usage access and (M+) drawing over apps. */
    private boolean isRequiredGranted() {
        return Helper.permissionGranted(Manifest.permission.READ_CONTACTS) && isLocationGranted()
                && Helper.checkAppUsagesAPIAllowed() && isDrawAppsGranted();
    }

    private void refreshPermissions() {
        ArrayList<Permission> permissions = new ArrayList<>();
        permissions.add(new Permission(getResources().getDrawable(R.drawable.ic_locations), getString(R.string.permission_location), isLocationGranted()));
        permissions.add(new Permission(getResources().getDrawable(R.drawable.ic_contacts_new), getString(R.string.permission_contact),
                Helper.permissionGranted(Manifest.permission.READ_CONTACTS)));
        permissions.add(new Permission(getResources().getDrawable(R.drawable.ic_app_usage_new), getString(R.string.app_usages), Helper.checkAppUsagesAPIAllowed()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            permissions.add(new Permission(getResources().getDrawable(R.drawable.ic_draw_over_apps), getString(R.string.draw_apps), isDrawAppsGranted()));
        permissions.add(new Permission(getResources().getDrawable(R.drawable.ic_accessibility), getString(R.string.accessibility),
                MyAccessibilityService.isAccessibilityEnabled(SafeMinor.getContext())));
        mAdapter.updateList(permissions);

        boolean ready = isRequiredGranted();
        mBtnContinue.setEnabled(ready);
        mBtnContinue.setAlpha(ready ? 1f : 0.4f);
    }

    /** Asks for the permission of the row: a runtime request or the settings screen that grants it. */
    private void requestPermission(Permission permission) {
        String name = permission.getPermissionName();
        if (getString(R.string.permission_location).equals(name)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, REQ_LOCATION_CODE);
        } else if (getString(R.string.permission_contact).equals(name)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQ_CONTACT_CODE);
        } else if (getString(R.string.app_usages).equals(name)) {
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        } else if (getString(R.string.draw_apps).equals(name)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), REQ_SETTINGS_CODE);
        } else if (getString(R.string.accessibility).equals(name)) {
            startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), REQ_SETTINGS_CODE);
        }
    }

    @Override
    public void onClick(Permission permission, boolean isGranted) {
        if (permission == null)
            return;
        if (isGranted)
            Helper.showAlertMessage(getString(R.string.already_allowed_permission_title),
                    getString(R.string.already_allowed_permission_msg), 2, this);
        else
            requestPermission(permission);
    }

    @Override
    public void onCheckedChanged(Permission permission, boolean isChecked) {
        if (permission == null)
            return;
        // A granted permission can only be taken back in the system settings: the row keeps its
        // state and says so; an off row asks for the permission.
        onClick(permission, !isChecked);
        mAdapter.updateItem(permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        refreshPermissions();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_continue) {
            if (!isRequiredGranted())
                return;
            if (Config.getBoolValue(Config.IS_AUTHENTICATED, false)) {
                openChildHome();
            } else {
                startActivity(new Intent(this, LicenseAgreement.class).putExtra(Config.USER_SELECTED_PROFILE, mSelectedProfile));
            }
        }
    }

    /** Starts the monitoring service of the signed-in child and opens the child home screen. */
    private void openChildHome() {
        SafeMinor.reStartService(this);
        Intent intent = new Intent(this, ChildHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
