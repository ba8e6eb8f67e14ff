/*
 * Loads this user's device settings from the server into a settings fragment, then saves the
 * edited values locally and back to the server. onCreate fetches the settings, and the reply sets
 * accessAllowed on SettingPreferenceFregment and places the fragment in the layout; a refresh from
 * ErrorHandler repeats the fetch. The submit menu item saves notification preferences locally,
 * removes the user's notification channel and uploads device settings only when the fragment
 * reports them changed. Back asks before discarding unsaved edits. isResumed gates every fragment
 * transaction, and one shared progressDialog spans each network call.
 */
package com.elrolix.minor.ui;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elrolix.minor.R;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.database.NotificationSettingInterface;
import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.DeviceSetting;
import com.elrolix.minor.networkresponce.DeviceSettingData;
import com.elrolix.minor.networkresponce.GetDeviceSettingResponce;
import com.elrolix.minor.networkresponce.UpdateDeviceSettingResponce;
import com.elrolix.minor.protocol.NotificationSetting;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Connectivity;
import com.elrolix.minor.util.ErrorHandler;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * SafeMonitor SettingActivity (activity) class for handle setting option of
 * SafeMonitor .
 */
public class SettingActivity extends AppCompatActivity implements ErrorHandler.OnRefreshListener
    {

  /**
   * Key of the change password setting.
   */
  private static final String KEY_CHANGE_PASSWORD = "change_password";

  /**
   * represent SettingPreferenceFregment object.
   */
  public SettingPreferenceFregment preferenceFragment;

  /**
   * represent resume flag.
   */
  public boolean isResumed = false;
  /**
   * The one dialog shown during a network call; startProgressDialog replaces it only when it is
   * missing or hidden, and stopProgressDialog always resets it to null.
   */
  public ProgressDialog progressDialog = null;


  /**
   * Calls MyContextWrapper with the selected language, then attaches the context it returns.
   */
  @Override
  public final void attachBaseContext(Context newBase) {
    String languageCode = Config.getValue("key_language_support", "");
    super.attachBaseContext(MyContextWrapper.wrap(newBase, languageCode));
  }

  @Override
  public void onBackPressed() {
    if (LogWriter.isValidLevel(Log.INFO)) {
      LogWriter.write("isDeviceSettingsPreferenceChange : " + preferenceFragment.settingsChanged
              + ", isNotificationPreferenceChange : " + preferenceFragment.notiVisibleChanged);
    }
    // Either flag on the fragment marks unsaved edits, and a non-cancelable dialog then asks
    // before discarding them: OK finishes without saving, while No only closes the dialog. With no
    // edits, Back behaves normally. The home button is routed here as well, so it gets the same
    // check.
    if (preferenceFragment.settingsChanged || preferenceFragment.notiVisibleChanged) {

      AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this,
              R.style.MyAlertDialogStyle);
      builder.setMessage(getResources().getString(R.string.discard_msg)).setCancelable(false)
              .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                  finish();
                }
              }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                  dialog.cancel();
                }
              });

      AlertDialog alert = builder.create();
      alert.show();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Overrides onCreate method.
   *
   * @param savedInstanceState
   *          A bundle value.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting);
    // Registers this screen for ErrorHandler's refresh requests, which onRefresh answers by
    // fetching the settings again.
    ErrorHandler.setOnRefreshListener(this);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(getResources().getString(R.string.action_settings));

    // The fragment is created now but is placed in the layout only once the settings reply
    // arrives.
    preferenceFragment = new SettingPreferenceFregment();
    getSettingResponce(Config.getValue(Config.USERID));

  }

  private void getSettingResponce(String userID) {
    startProgressDialog();
    Call<GetDeviceSettingResponce> getDeviceSettingResponceCall = ApiUtils.getSafeMonitorService()
            .getDeviceSettingResponce(Config.getAuthId(), userID);
    // enqueue runs the call off the main thread, and Retrofit on Android delivers the callback on
    // the main thread, so the fragment can be replaced from here. The progress dialog is hidden
    // first in every reply.
    getDeviceSettingResponceCall.enqueue(new Callback<GetDeviceSettingResponce>() {
      @Override
      public void onResponse(Call<GetDeviceSettingResponce> call, Response<GetDeviceSettingResponce> response) {
        stopProgressDialog();
        if (response.isSuccessful() && response.body() != null) {
          // A status that ErrorHandler accepts and that carries data is saved through
          // Config.setSettingResponseConfig under this user id, and the fragment opens with access
          // allowed. An accepted status without data leaves the fragment unplaced.
          if (!ErrorHandler.isErrorResponse("", response.body().getStatus())) {
            if (response.body().getData() != null) {
              Config.setSettingResponseConfig(response.body(), userID);
              preferenceFragment.accessAllowed = true;
              // Committed only while resumed, because committing after the state has been saved
              // throws; a reply that arrives while paused does not place the fragment.
              if (isResumed) {
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.setting_fragment,
                                preferenceFragment)
                        .commit();
              }
            }
          } else {
            // An error status other than 200 shows the fragment with access denied. An HTTP
            // failure or empty body below, and a network failure in onFailure, do the same.
            if (response.body().getStatus() != 200) {
              preferenceFragment.accessAllowed = false;
              if (isResumed) {
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.setting_fragment,
                                preferenceFragment)
                        .commit();
              }
            }
          }
        } else {
          preferenceFragment.accessAllowed = false;
          if (isResumed) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.setting_fragment,
                            preferenceFragment)
                    .commit();
          }
        }
      }

      @Override
      public void onFailure(Call<GetDeviceSettingResponce> call, Throwable t) {
        if (LogWriter.isValidLevel(Log.INFO)) {
          LogWriter.write("Fail : " + t);
        }
        preferenceFragment.accessAllowed = false;
        if (isResumed) {
          getFragmentManager()
                  .beginTransaction()
                  .replace(R.id.setting_fragment,
                          preferenceFragment)
                  .commit();
        }
        stopProgressDialog();
      }
    });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.setting_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {
      case R.id.action_submit:
        updateSettingFromPreference();
        break;
      case android.R.id.home:
        onBackPressed();
        break;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
  }

  @Override
  public final void onPause() {
    super.onPause();
    isResumed = false;
  }

  @Override
  public final void onResume() {
    super.onResume();
    isResumed = true;
  }

  private void updateSettingFromPreference() {
    DeviceSettingData updateDSData = new DeviceSettingData();
    DeviceSetting deviceSetting = preferenceFragment.getSetting();

    // If user not Selected any of Feature then show an alert and return
    if (preferenceFragment.accessAllowed && TextUtils.isEmpty(deviceSetting.getFeatureonoff())) {
      Helper.showAlertMessage("", getResources().getString(R.string.featuresalertmsg), 2, this);
      return;
    }

    if (LogWriter.isValidLevel(Log.INFO)) {
      LogWriter.write("mSettingPreferenceFregment : " + deviceSetting);
    }

    NotificationSetting tempNotificationSetting=null;
    // Notification preferences are read from Config keys with defaults: visibility flags true,
    // tone empty, vibrate and light 1. They are stored locally for Config.getUserId() whether or
    // not anything reaches the server.
    tempNotificationSetting = new NotificationSetting();
    tempNotificationSetting.setUserID(Config.getValue(Config.USERID));
    tempNotificationSetting.setGPSNotificationShow(Config.getBoolValue("key_gps_noti_visible", true));
    tempNotificationSetting.setWebNotificationShow(Config.getBoolValue("key_web_noti_visible", true));
    tempNotificationSetting.setAppUsageNotificationShow(Config.getBoolValue("key_app_usage_noti_visible", true));
    tempNotificationSetting.setNotificationTone(Config.getValue("key_notification_tone", ""));
    tempNotificationSetting.setNotificationVibrationMode(String.valueOf(Config.getIntValue("key_vibrate", 1)));
    tempNotificationSetting.setNotificationLightColor(String.valueOf(Config.getIntValue("key_light", 1)));
    NotificationSettingInterface notificationSettingInterface = NotificationSettingInterface.getInstance();
    notificationSettingInterface.insertOrUpdateNotificationSetting(Config.getUserId(), tempNotificationSetting);
    NotificationManager notificationManager;
    // Notification channels exist from Android O, and a channel's sound, vibration and light
    // cannot be changed once it is created. The user's channel, whose id is kept under
    // "notification_channel_id" plus the user id, is therefore deleted to drop the old values.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      notificationManager = (NotificationManager) SafeMinor.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.deleteNotificationChannel(Config.getStringValue("notification_channel_id" + Config.getValue(Config.USERID)));
    }

    // if there no need to update setting on server then finish the setting
    // activity.
    if (!preferenceFragment.settingsChanged) {
      finish();
      return;
    }

    if (Connectivity.isConnected(this)) {
      updateDSData.setDeviceSetting(deviceSetting);
      updateSettingOnServer(Config.getValue(Config.USERID), updateDSData);
    } else {
      Toast.makeText(SettingActivity.this,
              getResources().getString(R.string.setting_not_update),
              Toast.LENGTH_LONG).show();
    }
  }

  private void updateSettingOnServer(String userID, DeviceSettingData updateDSData) {
    startProgressDialog();
    Call<UpdateDeviceSettingResponce> getUpdateDeviceSettingResponceCall = ApiUtils
            .getSafeMonitorService()
            .getUpdateDeviceSettingResponce(Config.getAuthId(), userID,
                    updateDSData);
    getUpdateDeviceSettingResponceCall.enqueue(new Callback<UpdateDeviceSettingResponce>() {
      @Override
      public void onResponse(Call<UpdateDeviceSettingResponce> call, Response<UpdateDeviceSettingResponce> response) {
        stopProgressDialog();
        if (response.isSuccessful() && response.body() != null) {
          // The screen closes only when the status passes ErrorHandler and equals 200; any other
          // reply or failure just hides the dialog and leaves the user on the screen.
          if (!ErrorHandler.isErrorResponse("",
                  response.body().getStatus().intValue())
                  && response.body().getStatus().equals(200)) {
            finish();
          }
        }
      }

      @Override
      public void onFailure(Call<UpdateDeviceSettingResponce> call, Throwable t) {
        if (LogWriter.isValidLevel(Log.INFO)) {
          LogWriter.write("Fail : " + t);
        }
        stopProgressDialog();
      }

    });
  }

  @Override
  public void onRefresh(int caller) {

    // Only caller 442 triggers a refetch; every other value is ignored.
    if (caller == 442) {
      getSettingResponce(Config.getValue(Config.USERID));
    }
  }

  private void startProgressDialog() {
    // No dialog is created when the activity is finishing or destroyed, or when one is already
    // showing, so overlapping calls do not stack dialogs. Helper.getProgressDialog may return
    // null, and then nothing is shown.
    if (!Helper.isFinishingOrIsDestroyed(this) && (progressDialog == null || !progressDialog.isShowing())) {
      progressDialog = Helper.getProgressDialog(this, "", "",Helper.PROGRESS_DIALOG_TRANSPERENT);
      if (progressDialog != null) {
        progressDialog.show();
      }
    }
  }

  private void stopProgressDialog() {
    // Any exception from dismissing is logged and swallowed, and the finally block clears the
    // field in every case so the next start creates a fresh dialog.
    try {
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    }catch (Exception e){
      LogWriter.err(e);
    }finally {
      progressDialog = null;
    }
  }
}
