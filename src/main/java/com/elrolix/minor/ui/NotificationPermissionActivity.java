/*
 * Shows a screen asking for the notification permission and sends the user on to the feature list
 * once it is granted. The allow button leads to openNotification, which on API 33 and later asks
 * the system for POST_NOTIFICATIONS. The reply arrives in onRequestPermissionsResult, which either
 * moves on or, after a permanent denial, shows the dialog built in onCreate that opens the app's
 * system settings page. onResume rechecks the permission, so returning from settings with it
 * granted also moves on. isActivityActive, kept up to date by the lifecycle methods, stops the
 * dialog from being shown while the activity is stopped or destroyed.
 */
package com.elrolix.minor.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elrolix.minor.R;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.util.LogWriter;

public class NotificationPermissionActivity extends AppCompatActivity {

  /**
   * Built once in onCreate and reused for every permanent denial; it is dismissed on pause, stop
   * and destroy, and cleared on destroy.
   */
  private AlertDialog dialog = null;
  private boolean isActivityActive = false;
  /**
   * Request code passed to requestPermissions; onRequestPermissionsResult ignores results carrying
   * any other code.
   */
  private final int REQ_NOTIFICATION_CODE = 500;


  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notification_permission);
    initControls();
    isActivityActive = true;
    createDialogBox();
  }


  /**
   * This method is used to take user to the feature list screen.
   */
  private void GoToFeatureTabActivity(){
    Intent intent = new Intent(NotificationPermissionActivity.this, FeatureTabActivity.class);
    // Clearing the task removes this screen and anything below it, so Back from the feature list
    // does not return here; finish() ends this instance as well.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    finish();
  }



  /**
   * createDialogBox method to create and set dialog box properties.
   */
  private void createDialogBox(){
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(SafeMinor.getContext().getResources().getString(R.string.configure_permission))
        .setMessage(SafeMinor.getContext().getResources().getString(R.string.configure_permission_later))
        .setPositiveButton(SafeMinor.getContext().getResources().getString(R.string.ok), (dialog, which) -> {
          dialog.dismiss();
          Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
          i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(i);
        })
        .setNegativeButton(SafeMinor.getContext().getResources().getString(R.string.cancel), new NegativeClickListener());
    dialog = builder.create();
  }

  /**
   * Takes the user to the feature list screen when the skip button is tapped.
   */
  public static void onSkipClick(NotificationPermissionActivity activity,View view){
    activity.GoToFeatureTabActivity();
  }

  /**
   * initControls method to init layout control.
   */
  private void initControls() {
    Button btnSkip = findViewById(R.id.btn_permission_skip);
    Button btnAllow = findViewById(R.id.btn_permission_allow);
    // Both buttons share one listener class and are told apart only by the second argument: 0 for
    // the allow button, 1 for the skip button.
    btnAllow.setOnClickListener(new NotificationPermissionClickListener(this,0));
    btnSkip.setOnClickListener(new NotificationPermissionClickListener(this,1));
  }

  /**
   * Requests the notification permission when the allow button is tapped.
   */
  public static void onAllowClick(NotificationPermissionActivity activity, View view){
    activity.openNotification();
  }

  public static void onDismissClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  private void openNotification() {
    // Below API 33 nothing is requested here, and a permission that is already granted is not
    // requested again.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      if (ContextCompat.checkSelfPermission(this,Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED){
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS},REQ_NOTIFICATION_CODE);
      }
    }
  }


  @Override
  public final void onDestroy() {
    if (dialog != null) {
      dialog.dismiss();
    }
    super.onDestroy();
    isActivityActive = false;
    dialog = null;
  }

  @Override
  public final void onPause(){
    if (dialog != null) {
      dialog.dismiss();
    }
    super.onPause();
  }


  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // grantResults runs parallel to permissions, so index i pairs each permission with its
    // outcome. Example: a denial with "never ask again" checked arrives as [POST_NOTIFICATIONS]
    // and [DENIED] with no rationale to show, so the settings dialog appears.
    if(requestCode == REQ_NOTIFICATION_CODE) {
      for (int i = 0; i < permissions.length; i++) {
        String permission = permissions[i];
        int grantResult = grantResults[i];

        if (grantResult == PackageManager.PERMISSION_DENIED) {
          if (LogWriter.isValidLevel(Log.DEBUG)){
            LogWriter.write("PermissionsResult:: user rejected the permission...");
          }
          // After a denial, a false rationale result means the system will no longer show the
          // request prompt, so the settings page offered by the dialog is the only way forward; a
          // plain denial leaves the screen as it is.
          if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            if (LogWriter.isValidLevel(Log.DEBUG)) {
              LogWriter.write("PermissionsResult:: user also CHECKED \"never ask again\"...");
            }
            showDialogBox(dialog);
          }
        } else if (grantResult == PackageManager.PERMISSION_GRANTED) {
          GoToFeatureTabActivity();
        }
      }
    }
  }

  /**
   * showDialogBox method used to display dialog box which provide the information about permission disable.
   * @param dialog the dialog to show
   */
  private void showDialogBox(AlertDialog dialog){
    // A null dialog means onDestroy has already run, and an inactive activity must not show a
    // dialog, so both cases show nothing.
    if (isActivityActive && dialog != null) {
      dialog.show();
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    isActivityActive = true;
    // Covers the user coming back from the settings page with the permission already on: the
    // screen is skipped straight to the feature list.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      if (ContextCompat.checkSelfPermission(this,Manifest.permission.POST_NOTIFICATIONS)==PackageManager.PERMISSION_GRANTED){
        GoToFeatureTabActivity();
      }
    }
  }

  @Override
  public final void onStart() {
    super.onStart();
    isActivityActive = true;
  }

  @Override
  public final void onStop() {
    if (dialog != null) {
      dialog.dismiss();
    }
    super.onStop();
    isActivityActive = false;
  }
}
