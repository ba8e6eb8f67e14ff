/*
 * Builds and posts Android notifications for monitoring alerts and for task and app-request
 * updates, and keeps related counters and open screens in step. setNotification turns an alert for
 * one monitored device into a notification. The feature tag and that device's NotificationSetting
 * pick the screen it opens, and setBuilderValues applies the tone, vibration and light.
 * setNotificationForTaskRequest reads a pushed JSON object and starts an asynchronous list refresh
 * through updateRequestList or updateTaskList. It then posts a notification whose text depends on
 * the type and status. Channel ids, notification ids and unread counts are kept in Config under
 * keys that include the imei, and open screens learn of changes through their static handlers.
 */
package com.elrolix.minor.ui;

import static android.app.PendingIntent.FLAG_IMMUTABLE;
import static android.app.PendingIntent.FLAG_MUTABLE;
import static android.content.Context.NOTIFICATION_SERVICE;
import static android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.elrolix.minor.ChildHomeActivity;
import com.elrolix.minor.FragmentHome;
import com.elrolix.minor.MyFirebaseMessagingService;
import com.elrolix.minor.PanicMode;
import com.elrolix.minor.R;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.database.NotificationSettingInterface;
import com.elrolix.minor.database.UserInterface;
import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.GetTaskRequestResponse;
import com.elrolix.minor.networkresponce.RegisterDevice;
import com.elrolix.minor.networkresponce.TaskRequestData;
import com.elrolix.minor.protocol.NotificationSetting;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.ErrorHandler;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.KeyValues;
import com.elrolix.minor.util.LogWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds only static members that work through the application context from SafeMinor, so no
 * instance is needed to use any of them.
 */
public class NotificationActivity {

    private static final String TAG = "NotificationActivity";
    /**
     * Cancels one posted notification by id, such as a requestId that setNotification stored in
     * Config for a feature and device.
     */
    public static void cancelNotificationForEvent(int notificationId) {
        NotificationManager notificationManager = (NotificationManager) SafeMinor.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    /**
     * Removes every notification this app has posted, not only those for one device or feature.
     */
    public static void clearAllNotification() {
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("clearAllNotification");
        ((NotificationManager) SafeMinor.getContext().getSystemService(NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * The event argument plays no part; the id is the current epoch milliseconds taken modulo
     * Integer.MAX_VALUE, so it always lies between 0 and Integer.MAX_VALUE - 1 and changes every
     * millisecond.
     */
    public static int getNotificationDefaultIdForEvent(String event) {
        return (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
    }

    /**
     * Reads the id stored under event + KEY_NOTIFICATION_ID; when none is stored, the clock-based
     * default is returned but this method does not save it, so two such calls a moment apart give
     * different ids.
     */
    public static int getNotificationIdForEvent(String event) {
        int notificationId = Config.getIntValue(event + Config.KEY_NOTIFICATION_ID, getNotificationDefaultIdForEvent(event));
        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("notifyID for " + event + " : " + notificationId);
        }
        return notificationId;
    }

    /**
     * Maps a light setting index to a colour: 1 is white, 2 to 7 are red, yellow, green, cyan,
     * blue and magenta in that order, and any other value, including 0, negatives or 8, also
     * yields white.
     */
    public static int lightColor(int index) {
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("Color Value : " + index);
        int color = Color.WHITE;
        if (index != 1) {
            if (index == 2) {
                color = Color.RED;
            } else if (index == 3) {
                color = Color.YELLOW;
            } else if (index == 4) {
                color = Color.GREEN;
            }else if (index == 5) {
                color = Color.CYAN;
            }else if (index == 6) {
                color = Color.BLUE;
            } else if (index == 7) {
                color = Color.MAGENTA;
            }
        }
        return color;
    }

    /**
     * Maps a vibration mode to a pattern in milliseconds, alternating off and on: mode 1 gives
     * 500,200,200,500, mode 2 the shorter 200,100,100,200, mode 3 the slower 1000,400,400,1000,
     * and any other mode an all-zero pattern; every call builds a fresh array.
     */
    public static long[] patternVibration(int mode) {
        long[] longPattern = {500L, 200L, 200L, 500L};
        if (mode == 1) {
            return longPattern;
        }
        if (mode == 2) {
            return new long[]{200L, 100L, 100L, 200L};
        }
        long[] slowPattern = {1000, 400, 400, 1000};
        return mode == 3 ? slowPattern : new long[]{0, 0, 0, 0};
    }

    /**
     * Applies a device's tone, vibration and light choices to the builder and, on API 26 and
     * later, to the channel when one is given; channel values matter only if the channel is
     * registered after this call, since the system keeps the settings a channel had when first
     * created.
     */
    private static NotificationCompat.Builder setBuilderValues(NotificationCompat.Builder builder,
                                                               NotificationSetting notificationSetting, NotificationChannel channel) {
        // Defaults for a null setting or unparsable values: the system default notification tone,
        // vibration mode 1 (the long pattern) and light index 1 (white).
        int vibrationMode = 1, lightindex = 1;
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("setBuilderValues notificationSetting value : "+notificationSetting);
        if (notificationSetting != null) {
            // Parsing stops at the first failure, so a tone read before it is kept while later
            // values stay at their defaults; e.g. a vibration mode of "abc" leaves vibrationMode 1
            // and lightindex 1 even if the light colour was valid.
            try {
                if (!TextUtils.isEmpty(notificationSetting.getNotificationTone()))
                    uri = Uri.parse(notificationSetting.getNotificationTone());
                vibrationMode = Integer.parseInt(notificationSetting.getNotificationVibrationMode());
                lightindex = Integer.parseInt(notificationSetting.getNotificationLightColor());
            } catch (Exception e) {
                LogWriter.err(e);
            }
            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("setBuilderValues Notification for userId ["+notificationSetting.getUserID()+"]");
        }
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("setBuilderValues Notification :: vibrateindex [" + vibrationMode +
                    "], lightindex [" + lightindex + "], notification uri [" + uri + "]");
        // An empty Uri string turns sound off on both the builder and the channel, so the
        // notification is posted silently.
        if (TextUtils.isEmpty(uri.toString())) {
            builder.setSound(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (channel != null) channel.setSound(null, null);
            }
        } else {
              // The whole Uri string becomes the File path, so a tone stored under primary
              // external storage must be a bare path such as /storage/emulated/0/Ringtones/a.mp3;
              // FileProvider.getUriForFile throws IllegalArgumentException when the path lies
              // outside the provider's configured roots, and the catch above does not cover this
              // step.
              if (uri.toString().contains("storage/emulated/0")) {
                  // tones stored as files are shared with the system UI through the file provider
                  Uri contentUri = FileProvider.getUriForFile(SafeMinor.getContext(),
                          SafeMinor.getContext().getPackageName() + ".provider.file", new File(uri.toString()));

                  // The system UI package plays notification sounds, so it gets read access to the
                  // content Uri before the Uri is set anywhere.
                  SafeMinor.getContext().grantUriPermission("com.android.systemui", contentUri, FLAG_GRANT_READ_URI_PERMISSION);
                  builder.setSound(contentUri);
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                      // The channel receives the same content Uri with attributes that mark it as
                      // a notification sound; on API 26 and later only this channel value is used,
                      // and the builder's setSound is ignored.
                      AudioAttributes audioAttributes = new AudioAttributes.Builder()
                              .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                              .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                              .build();
                      if (channel != null) channel.setSound(contentUri, audioAttributes);
                  }

            } else {
                  // Tones that are not external storage paths, such as content or settings Uris,
                  // go to the builder and channel exactly as parsed.
                  builder.setSound(uri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build();
                    if (channel != null) channel.setSound(uri, audioAttributes);
                }
            }
        }

        // A mode of 0 or less leaves vibration unset. A positive mode other than 1 to 3 sets
        // the all-zero pattern.
        if (vibrationMode > 0) {
            builder.setVibrate(patternVibration(vibrationMode));
            // patternVibration is called again for the channel, so builder and channel each hold
            // their own array; on API 26 and later the builder's pattern is ignored and only the
            // channel's applies.
            if(channel!=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) channel.setVibrationPattern(patternVibration(vibrationMode));
        }

        // Lights blink 500 ms on and 500 ms off in the mapped colour; an index parsed as 0 or
        // below leaves lights unset on both the builder and the channel.
        if (lightindex > 0) {
            builder.setLights(lightColor(lightindex), 500, 500);
            if (channel!=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) channel.setLightColor(lightColor(lightindex));
        }
        return builder;
    }

    /**
     * Posts an alert for one monitored device, on a parent device only. imei keys the channel,
     * settings and counters; count is stored as the unread count and shown as a "+n" title prefix
     * when above 1; requestId is both the notification id and the PendingIntent request code, so a
     * later call with the same requestId replaces the earlier notification and its extras.
     */
    public static void setNotification(String title, String htmlBody, String imei, int count, int requestId, String featureTag) {

        Intent intent = null;
        // Each monitored device has its own channel, whose id is kept under
        // notification_channel_id followed by the imei and shared with
        // setNotificationForTaskRequest.
        String notichannelID = Config.getStringValue("notification_channel_id"+imei);

        // Child devices get no alerts from this method, and it returns before any counter is
        // written.
        if (!Config.isParent()) {
            return;
        }

        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("setNotification title : " + title + " , messageBody : " + htmlBody + " , name : " + featureTag);
        // SOS alerts leave the unread counter alone; other features overwrite it with count rather
        // than adding to it, e.g. featureTag "GPS" and count 3 store "3" under
        // feature_unread_countGPS followed by the imei.
        if ((!featureTag.equals("SOS"))) {
            Config.setValue("feature_unread_count" + featureTag + imei, String.valueOf(count));
        }

        NotificationManager notificationManager = (NotificationManager) SafeMinor.getContext().getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel mChannel = null;
        // On API 26 and later, a channel id the system does not know leads to a new channel whose
        // id is the current time in milliseconds. It is named after the friendly name of the
        // registered device with this imei, or an empty name if none matches. The new id is saved
        // at once, even if no notification is posted below, but the channel is registered only
        // when one is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mChannel = notificationManager.getNotificationChannel(notichannelID);
            if (mChannel == null) {
                ArrayList<RegisterDevice> userList = UserInterface.getInstance().getUserList();
                String friendlyName = "";
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("handleMessage :: getting notification IMEI : "+imei);
                for (int i = 0; i < userList.size(); i++) {
                    if (LogWriter.isValidLevel(Log.INFO))
                        LogWriter.write("handleMessage :: register Device IMEI : "+userList.get(i).getImei());
                    if (userList.get(i).getImei().equals(imei)) {
                        friendlyName = userList.get(i).getFriendlyName();
                        break;
                    }
                }
                notichannelID = String.valueOf(System.currentTimeMillis());
                mChannel = new NotificationChannel(notichannelID, String.valueOf(friendlyName), NotificationManager.IMPORTANCE_HIGH);
                mChannel.enableLights(true);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                mChannel.setShowBadge(true);
                Config.setValue("notification_channel_id"+imei, notichannelID);
            }
        }

        boolean isShowNotification;
        // The device's settings decide whether a feature's alert is shown and, through
        // setBuilderValues, how it sounds, vibrates and lights.
        NotificationSetting notificationSetting = NotificationSettingInterface.getInstance().getNotificationSettingFromUserId(imei);
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("Calls : " + notificationSetting.isCallsNotificationShow() + " , GPS : " + notificationSetting.isGPSNotificationShow() + " , Web : " + notificationSetting.isGPSNotificationShow());
        // The tag picks the target screen. CallLog, GPS or CellID (both under the GPS feature and
        // switch) and appusage are shown only when the feature is enabled and the device's switch
        // is on. SOS always opens PanicMode with the imei attached. The task-request command,
        // matched ignoring case, always opens the incoming request list. Any other tag shows
        // nothing.
        if (featureTag.equals("CallLog")) {
            if (Helper.isFeatureEnable("CallLog") && notificationSetting.isCallsNotificationShow()) {
                intent = new Intent(SafeMinor.getContext(), CallHistoryActivity.class);
                isShowNotification = true;
            } else {
                isShowNotification = false;
            }
        } else if (featureTag.equals("GPS") || featureTag.equals("CellID")) {
            if (Helper.isFeatureEnable("GPS") && notificationSetting.isGPSNotificationShow()) {
                intent = new Intent(SafeMinor.getContext(), LocationHistoryActivity.class);
                isShowNotification = true;
            } else {
                isShowNotification = false;
            }
        }
        else if (featureTag.equals("appusage")) {
            if (Helper.isFeatureEnable("appusage") && notificationSetting.isAppUsageNotificationShow()) {
                intent = new Intent(SafeMinor.getContext(), AppUsageActivity.class);
                isShowNotification = true;
            } else {
                isShowNotification = false;
            }
        } else if (featureTag.equals("SOS")) {
            intent = new Intent(SafeMinor.getContext(), PanicMode.class);
            intent.putExtra(Config.DEVICE_IMEI, imei);
            isShowNotification = true;
        } else if (featureTag.equalsIgnoreCase(MyFirebaseMessagingService.C2DM_CMD_TASK_REQUEST)) {
            intent = new Intent(SafeMinor.getContext(), IncomingRequestListActivity.class);
            isShowNotification = true;
        } else {
            isShowNotification = false;
        }

        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("isNotificationShow : " + isShowNotification);

        if (isShowNotification && intent != null) {
            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("requestID : "+requestId);
            // The USERID extra carries the imei so the opened screen shows this device's data;
            // CLEAR_TOP brings back an existing instance of the target instead of stacking a new
            // one above it.
            intent.putExtra(Config.USERID, imei);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // TaskStackBuilder puts the target's declared parent activities beneath it so Back
            // moves up through the app. From API 31 a PendingIntent must state its mutability, so
            // FLAG_IMMUTABLE is added there. FLAG_UPDATE_CURRENT swaps in the new extras when a
            // PendingIntent with the same requestId already exists.
            PendingIntent resultPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                resultPendingIntent =
                        TaskStackBuilder.create(SafeMinor.getContext())
                                .addNextIntentWithParentStack(intent)
                                .getPendingIntent(requestId, FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                resultPendingIntent =
                        TaskStackBuilder.create(SafeMinor.getContext())
                                .addNextIntentWithParentStack(intent)
                                .getPendingIntent(requestId, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(SafeMinor.getContext(), notichannelID);
            // Both branches set the same text, intent, icon and device settings; only non-SOS
            // alerts are cancelled when tapped, so an SOS alert stays after it is opened.
            if (!(featureTag.equals("SOS"))) {
                builder.setContentText(Html.fromHtml(htmlBody));
                builder.setContentIntent(resultPendingIntent);
                builder.setAutoCancel(true);
                builder.setSmallIcon(R.drawable.ic_sf_noti_icon);
                builder = setBuilderValues(builder, notificationSetting, mChannel);
            } else {
                builder.setContentText(Html.fromHtml(htmlBody));
                builder.setContentIntent(resultPendingIntent);
                builder.setSmallIcon(R.drawable.ic_sf_noti_icon);
                builder = setBuilderValues(builder, notificationSetting, mChannel);
            }

            // The expanded style shows the whole HTML body; with count 3 and title "Location" both
            // the collapsed and expanded titles read "+3 Location", while count 1 or less shows
            // the title unchanged.
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(Html.fromHtml(htmlBody));
            if (count > 1) {
                builder.setContentTitle("+" + count + " "+title);
                bigTextStyle.setBigContentTitle("+" + count + " "+title);
            } else {
                builder.setContentTitle(title);
                bigTextStyle.setBigContentTitle(title);
            }
            builder.setStyle(bigTextStyle);
            // Saves requestId as the posted id under the feature tag + KEY_NOTIFICATION_ID + imei,
            // with CellID stored under the GPS key, so one id is remembered per feature and device
            // and the latest call wins.
            if ((featureTag.equals("GPS") || featureTag.equals("CellID"))) {
                Config.setIntValue("GPS" + Config.KEY_NOTIFICATION_ID + imei, requestId);
            } else {
                Config.setIntValue(featureTag + Config.KEY_NOTIFICATION_ID + imei, requestId);
            }

            Notification notification = builder.build();
            if (featureTag.equals("SOS")) {
                // SOS notification stays ongoing and cannot be cleared
                notification.flags |= Notification.FLAG_NO_CLEAR;
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
            }

            // Creating a channel whose id already exists only updates its name and description, so
            // the sound, vibration and light set by setBuilderValues take effect only when the
            // channel is new in this call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(mChannel);
            }
            // Reusing a requestId replaces the notification already posted under it instead of
            // adding a second one.
            notificationManager.notify(requestId, notification);
        }
    }

    /**
     * Handles a pushed task or app-request update. It expects title, imei, type, status, time and
     * updatetime, plus app_id when type is REQUEST. Reading stops at the first missing or mistyped
     * field because the JSONException is swallowed, so later fields keep their defaults. For
     * example, a payload without time leaves time null and updateTime 0, and no notification is
     * posted, though the list refresh still starts.
     */
    public static void setNotificationForTaskRequest(JSONObject object) {
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("setNotificationForTaskRequest :: JsonObject " + object);
        Intent intent;
        String title = null, app_id = null, imei = null, type = null, time = null;
        int status = -1;
        long updateTime = 0;

        NotificationManager notificationManager = (NotificationManager) SafeMinor.getContext().getSystemService(NOTIFICATION_SERVICE);
        // A null payload returns before any refresh or notification.
        if (object == null)
            return;
        try {
            title = object.getString("title");
            imei = object.getString("imei");
            type = object.getString("type");
            if (type.equalsIgnoreCase("REQUEST"))
                app_id = object.getString("app_id");
            String statusValue = object.getString("status");
            status = Integer.parseInt(statusValue);
            time = object.getString("time");
            updateTime = object.getLong("updatetime");
            if (LogWriter.isValidLevel(Log.DEBUG))
                LogWriter.write("setNotificationForTaskRequest :: GOT ALL THE PARAMS");
        } catch (JSONException ignored) {
        }
        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("setNotificationForTaskRequest ::  [ " +
                    "Title : " + title + ",\t" +
                    "App Id : " + app_id + ",\t" +
                    "Imei : " + imei + ",\t" +
                    "Type : " + type + ",\t" +
                    "Status : " + status + ",\t" +
                    "Time : " + time
            );
        }

        // A type other than REQUEST, ignoring case, including a missing type, refreshes the task
        // list. Both refreshes are asynchronous, so the notification below is posted before their
        // responses arrive.
        if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("REQUEST"))
            updateRequestList(imei, object);
        else
            updateTaskList(imei, object);

        Context context = SafeMinor.getContext();
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("setNotificationForTaskRequest : updated task list ..!");

        // A notification is posted only when title, imei, type and time are all non-empty; status
        // is not required, and a missing status stays -1, which picks the delete texts below.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(imei) &&
                !TextUtils.isEmpty(type) && !TextUtils.isEmpty(time)) {
            String channelId = Config.getStringValue("notification_channel_id" + imei);

            // From API 31 a PendingIntent must declare its mutability, and these are marked
            // FLAG_MUTABLE; FLAG_UPDATE_CURRENT replaces the extras if one with the same request
            // code exists.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                flags = FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;

            PendingIntent intentPending;
            // each task/request notification gets a random id
            int notificationId = new Random().nextInt();
            String notificationTitle, notificationMessage;
            if (LogWriter.isValidLevel(Log.DEBUG))
                LogWriter.write("setNotificationForTaskRequest : TYPE: " + type);
            // A parent opens the incoming request list and a child opens its home screen; the
            // extras carry the imei, the raw JSON and isTask false so the target can tell a
            // request from a task.
            if (type.equalsIgnoreCase("REQUEST")) {
                if (Config.isParent())
                    intent = new Intent(context, IncomingRequestListActivity.class);
                else intent = new Intent(context, ChildHomeActivity.class);
                intent.putExtra(Config.USERID, imei);
                intent.putExtra("json", String.valueOf(object));
                intent.putExtra("isTask", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Extras are not part of PendingIntent matching, so each notification's id is its
                // request code; a shared code would make every one open with the most recent json.
                intentPending = PendingIntent.getActivity(context, notificationId, intent, flags);

                // Status picks the title and message resources: -1, which is also the value when
                // status was absent, picks the delete pair; 0 to 3 each pick their own pair; any
                // other value, e.g. 4 or 9, falls through to the last pair.
                if (status == -1) {
                    notificationTitle = context.getString(R.string.noti_request_delete_title);
                    notificationMessage = context.getString(R.string.noti_request_delete_msg);
                } else if (status == 0) {
                    notificationTitle = context.getString(R.string.noti_request_parent_title);
                    notificationMessage = context.getString(R.string.noti_request_parent_msg);
                } else if (status == 1) {
                    notificationTitle = context.getString(R.string.noti_request_child_approved_title);
                    notificationMessage = context.getString(R.string.noti_request_child_approved_msg);
                } else if (status == 2) {
                    notificationTitle = context.getString(R.string.noti_request_child_declined_title);
                    notificationMessage = context.getString(R.string.noti_request_child_declined_msg);
                } else if (status == 3) {
                    notificationTitle = context.getString(R.string.noti_request_child_using_title);
                    notificationMessage = context.getString(R.string.noti_request_child_using_msg);
                } else {
                    notificationTitle = context.getString(R.string.noti_request_child_used_title);
                    notificationMessage = context.getString(R.string.noti_request_child_used_msg);
                }
            } else {
                // Tasks open the task list on a parent and the home screen on a child; unlike
                // requests, no imei extra is added, only the raw JSON and isTask true.
                if (Config.isParent())
                    intent = new Intent(context, TaskListActivity.class);
                else intent = new Intent(context, ChildHomeActivity.class);

                intent.putExtra("json", String.valueOf(object));
                intent.putExtra("isTask", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentPending = PendingIntent.getActivity(context, notificationId, intent, flags);

                // Status 0 uses updatetime to choose between two pairs: a positive value picks the
                // declined pair, and 0, also the value when the field was absent, picks the added
                // pair.
                if (status == -1) {
                    notificationTitle = context.getString(R.string.noti_task_delete_title);
                    notificationMessage = context.getString(R.string.noti_task_delete_msg);
                } else if (status == 0) {
                    if (updateTime > 0) {
                        notificationTitle = context.getString(R.string.noti_task_declined_parent_title);
                        notificationMessage = context.getString(R.string.noti_task_declined_parent_msg);
                    } else {
                        notificationTitle = context.getString(R.string.noti_task_added_parent_title);
                        notificationMessage = context.getString(R.string.noti_task_added_parent_msg);
                    }
                } else if (status == 1) {
                    notificationTitle = context.getString(R.string.noti_task_child_submitted_title);
                    notificationMessage = context.getString(R.string.noti_request_child_submitted_msg);
                } else if (status == 2) {
                    notificationTitle = context.getString(R.string.noti_task_parent_approved_title);
                    notificationMessage = context.getString(R.string.noti_task_parent_approved_msg);
                } else if (status == 3) {
                    notificationTitle = context.getString(R.string.noti_task_child_using_title);
                    notificationMessage = context.getString(R.string.noti_task_child_using_msg);
                } else {
                    notificationTitle = context.getString(R.string.noti_task_child_used_title);
                    notificationMessage = context.getString(R.string.noti_task_child_used_msg);
                }
            }

            // On API 26 and later, a missing channel for this imei is created with a millisecond
            // timestamp id. On a parent it is named after the matching device's friendly name, and
            // otherwise after the type string. It gets mode 2 vibration and lightColor(6), which
            // is blue, and its id is saved under the same key setNotification uses, so either
            // method reuses a channel the other made, with the settings it was created with.
            NotificationChannel mChannel = null;
            //If device Android version in 8++ then create channel for getting notification
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mChannel = notificationManager.getNotificationChannel(channelId);
                if (mChannel == null) {
                    channelId = String.valueOf(System.currentTimeMillis());
                    String friendlyName = type;
                    if (Config.isParent()) {
                        ArrayList<RegisterDevice> userList = UserInterface.getInstance().getUserList();
                        if (LogWriter.isValidLevel(Log.INFO))
                            LogWriter.write("handleMessage :: getting notification IMEI : "+imei);
                        for (int i = 0; i < userList.size(); i++) {
                            if (LogWriter.isValidLevel(Log.INFO))
                                LogWriter.write("handleMessage :: register Device IMEI : "+userList.get(i).getImei());
                            if (userList.get(i).getImei().equals(imei)) {
                                friendlyName = userList.get(i).getFriendlyName();
                                break;
                            }
                        }
                    }
                    mChannel = new NotificationChannel(channelId, String.valueOf(friendlyName), NotificationManager.IMPORTANCE_HIGH);
                    mChannel.enableLights(true);
                    mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                    mChannel.setVibrationPattern(patternVibration(2));
                    mChannel.setLightColor(lightColor(6));
                    Config.setValue("notification_channel_id" + imei, channelId);
                }
            }

            // Any XXX in the chosen message is replaced by the payload title, e.g. a message "XXX
            // was approved" with title "Homework" becomes "Homework was approved"; the expanded
            // style shows the full text.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_sf_noti_icon)
                    .setContentTitle(notificationTitle)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage.replace("XXX",
                            TextUtils.isEmpty(title) ? app_id : title)))
                    .setAutoCancel(true)
                    .setContentIntent(intentPending);

            // pre-Oreo devices take priority, vibration and lights from the builder
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // These mirror the channel values set above, so devices before and after API 26
                // get the same short vibration and blue light.
                builder.setPriority(Notification.PRIORITY_DEFAULT)
                        .setVibrate(patternVibration(2))
                        .setLights(lightColor(6), 500, 500);
            }

            // This path always uses the system default notification tone, not the device's
            // NotificationSetting; the storage-path and content Uri handling repeats
            // setBuilderValues.
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (TextUtils.isEmpty(notificationSound.toString())) {
                builder.setSound(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    if (mChannel != null) mChannel.setSound(null, null);
            } else {
                if (notificationSound.toString().contains("storage/emulated/0")) {
                    Uri contentUri = FileProvider.getUriForFile(SafeMinor.getContext(),
                            SafeMinor.getContext().getPackageName() + ".provider.file", new File(notificationSound.toString()));
                    SafeMinor.getContext().grantUriPermission("com.android.systemui", contentUri, FLAG_GRANT_READ_URI_PERMISSION);
                    builder.setSound(contentUri);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build();
                        if (mChannel != null) mChannel.setSound(contentUri, audioAttributes);
                    }
                } else {
                    builder.setSound(notificationSound);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build();
                        if (mChannel != null)
                            mChannel.setSound(notificationSound, audioAttributes);
                    }
                }
            }

            // mChannel is non-null here on API 26 and later, since it was either fetched or just
            // created, and it is registered before posting because a notification for an
            // unregistered channel id is not shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(mChannel);
            }

            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            notificationManagerCompat.notify(notificationId, builder.build());
        }
    }

    /**
     * Stores an id under event + KEY_NOTIFICATION_ID, the key getNotificationIdForEvent reads;
     * setNotification instead writes keys that also end with the imei.
     */
    public static void setNotificationIdForEvent(String event, int notificationId) {
        Config.setIntValue(event + Config.KEY_NOTIFICATION_ID, notificationId);
    }

    /**
     * Fetches the app-request list through the API service, using the parent's stored email id or
     * the child's user id plus the stored password. On success the list is saved with
     * setIncomingRequestsResponse, and the pushed object is parsed to update counters and notify
     * open screens. On a null body, an error status, a network failure or any exception while
     * starting the call, the pushed object goes to Helper.updateConfig instead.
     */
    public static void updateRequestList(String imei, JSONObject object) {
        try {
            String userID = Config.isParent() ? Config.getStringValue(Config.EMAIL_ID) : Config.getUserId();
            if (LogWriter.isValidLevel(Log.DEBUG))
                LogWriter.write("updateRequestList() :: Email ID : " + userID +
                        ", IMEI : " + imei + ", Current Time : " + System.currentTimeMillis() +
                        ", Status : REQUEST");

            ApiUtils.getSafeMonitorService().getTaskRequest(
                            userID,
                            Config.getStringValue(Config.USER_PASS), imei,
                            "REQUEST", "", "", "")
                    .enqueue(new Callback<GetTaskRequestResponse>() {

                        @Override
                        public void onResponse(Call<GetTaskRequestResponse> call, Response<GetTaskRequestResponse> response) {
                            if (response.body() == null ||
                                    ErrorHandler.isErrorResponse("", response.body().getStatus())) {
                                if (LogWriter.isValidLevel(Log.DEBUG))
                                    LogWriter.write("Error in Fetching data ");
                                Helper.updateConfig(object);
                            } else {

                                if (LogWriter.isValidLevel(Log.DEBUG))
                                    LogWriter.write("Response code: " + response.body().getStatus()+
                                            "\n=====IncomingRequestListActivity.mHandle : \"+IncomingRequestListActivity.mHandle + \", ChildHomeActivity.mHandle : \" +ChildHomeActivity.mHandle======");
                                Config.setIncomingRequestsResponse(response.body(), imei);
                                Gson gson = new Gson();
                                TaskRequestData taskData = gson.fromJson(object.toString(), TaskRequestData.class);
                                if (taskData != null) {
                                    if (taskData.getStatus() == 0) {
                                        // For status 0 the unread app-request counter under
                                        // feature_unread_countapprequest plus the imei is set to
                                        // "1" when empty, or increased by one otherwise, e.g. "4"
                                        // becomes "5".
                                        String cntstr = Config.getValue("feature_unread_countapprequest" + imei, "");
                                        if (cntstr.isEmpty()) {
                                            Config.setValue("feature_unread_countapprequest" + imei, String.valueOf(1));
                                        } else {
                                            String s = Config.getValue("feature_unread_countapprequest" + imei, "0");
                                            int cnt = Integer.parseInt(s);
                                            cnt++;
                                            Config.setValue("feature_unread_countapprequest" + imei, String.valueOf(cnt));
                                        }
                                        // The new-alert message carrying the raw JSON is queued on
                                        // registeredHandler only when a handler is registered and
                                        // FeatureTabActivity or FragmentHome is marked active;
                                        // sendMessage delivers it on that handler's thread.
                                        if (Config.registeredHandler != null) {
                                            if (FeatureTabActivity.isActivityActive || FragmentHome.isActivityActive) {
                                                Message message = new Message();
                                                message.obj = object;
                                                message.what = KeyValues.HANDLER.NEW_ALERT_RECEIVED;
                                                Config.registeredHandler.sendMessage(message);
                                            }
                                        }
                                    }
                                    // Status 1 or 2 goes to the child home screen and any other
                                    // status, 0 included, to the incoming request list. Both use
                                    // what 1, which marks a request update, while updateTaskList
                                    // uses 2. handleMessage is called directly, so it runs on the
                                    // callback's thread, which is the main thread under Retrofit's
                                    // default Android executor.
                                    if (taskData.getStatus() == 1 ||
                                            taskData.getStatus() == 2) {
                                        // notify the child home screen
                                        if (ChildHomeActivity.mHandle != null) {
                                            Message message = new Message();
                                            message.what = 1;
                                            Bundle bundle = new Bundle();
                                            bundle.putString("notification", String.valueOf(object));
                                            message.setData(bundle);
                                            LogWriter.write("setNotificationForTaskRequest ::  " +
                                                    "IncomingRequestListActivity : Calling HandleMessage() .....");
                                            ChildHomeActivity.mHandle.handleMessage(message);
                                        }
                                    } else {
                                        if (IncomingRequestListActivity.mHandle != null) {
                                            Message message = new Message();
                                            message.what = 1;
                                            Bundle bundle = new Bundle();
                                            bundle.putString("notification", String.valueOf(object));
                                            message.setData(bundle);
                                            LogWriter.write("setNotificationForTaskRequest ::  " +
                                                    "IncomingRequestListActivity : Calling HandleMessage() .....");
                                            IncomingRequestListActivity.mHandle.handleMessage(message);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<GetTaskRequestResponse> call, Throwable t) {
                            // A network failure keeps the pushed update by handing it to
                            // Helper.updateConfig.
                            Helper.updateConfig(object);
                        }
                    });
        } catch (Exception e) {
            Helper.updateConfig(object);
            LogWriter.err(e);
        }
    }

    /**
     * Fetches the task list the same way with type "TASK". A null body or error status returns at
     * once and a network failure is ignored; unlike the request path, nothing is passed to
     * Helper.updateConfig.
     */
    private static void updateTaskList(String imei, JSONObject object) {
        String userID = Config.isParent() ? Config.getStringValue(Config.EMAIL_ID) : Config.getUserId();
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("updateTaskList() :: Email ID : " + userID +
                    ", IMEI : " + imei + ", Current Time : " + System.currentTimeMillis() +
                    ", Status : TASK");
        ApiUtils.getSafeMonitorService().getTaskRequest(
                        userID,
                        Config.getStringValue(Config.USER_PASS), imei, "TASK", "", "", "")
                .enqueue(new Callback<GetTaskRequestResponse>() {

                    @Override
                    public void onResponse(Call<GetTaskRequestResponse> call,
                                           Response<GetTaskRequestResponse> response) {
                        if (response.body() == null
                                || ErrorHandler.isErrorResponse("",
                                response.body().getStatus())) return;

                        if (LogWriter.isValidLevel(Log.DEBUG))
                            LogWriter.write("Response code: " + response.body().getStatus() +
                                    "\n=====IncomingTaskListActivity.mHandle : " + TaskListActivity.mHandle +
                                    ", ChildHomeActivity.mHandle : " + ChildHomeActivity.mHandle + "======");
                        // After saving the fetched list, the pushed data is replaced by the
                        // fetched entry whose time matches it, so the status checks below use the
                        // current status from the fetched list; when no entry matches or the list
                        // is empty, the pushed data is kept.
                        Config.setIncomingTaskResponse(response.body(), imei);
                        Gson gson = new Gson();
                        TaskRequestData taskData = gson.fromJson(object.toString(), TaskRequestData.class);
                        if (LogWriter.isValidLevel(Log.DEBUG))
                            LogWriter.write("taskData [from json]: " + taskData);
                        if(taskData!=null) {
                            ArrayList<TaskRequestData> taskList = response.body().getData();
                            if (taskList != null && !taskList.isEmpty()) {
                                for (TaskRequestData task : taskList) {
                                    if(task.getTime()==taskData.getTime()){
                                        taskData = task;
                                        break;
                                    }
                                }
                            }
                        }
                        if (taskData!= null) {
                            if (LogWriter.isValidLevel(Log.DEBUG))
                                LogWriter.write("TaskRequest data :: " + taskData.toString());
                            // Status 0, 2 or -1 sends what 2 to the child home screen. Any other
                            // status raises the task unread counter, e.g. "2" becomes "3" and an
                            // empty value becomes "1", and notifies the task list. Both bundles
                            // carry the original pushed JSON, even when taskData was replaced by
                            // the fetched entry.
                            if (taskData.getStatus() == 0 ||
                                    taskData.getStatus() == 2 ||
                                    taskData.getStatus() == -1) {
                                // notify the child home screen
                                if (ChildHomeActivity.mHandle != null) {
                                    Message message = new Message();
                                    message.what = 2;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("notification", String.valueOf(object));
                                    message.setData(bundle);
                                    LogWriter.write("setNotificationForTaskRequest ::  " +
                                            "delete notification : Calling HandleMessage() .....");
                                    ChildHomeActivity.mHandle.handleMessage(message);
                                }
                            } else {
                                String cntstr = Config.getValue("feature_unread_counttask" + imei, "");
                                if (cntstr.isEmpty()) {
                                    Config.setValue("feature_unread_counttask" + imei, String.valueOf(1));
                                } else {
                                    String s = Config.getValue("feature_unread_counttask" + imei, "0");
                                    int cnt = Integer.parseInt(s);
                                    cnt++;
                                    if (LogWriter.isValidLevel(Log.DEBUG))
                                        LogWriter.write("setNotificationForTaskRequest ::  " +
                                                "SET Unread count for task : " + cnt);
                                    Config.setValue("feature_unread_counttask" + imei, String.valueOf(cnt));
                                }
                                if (TaskListActivity.mHandle != null) {
                                    Message message = new Message();
                                    message.what = 2;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("notification", String.valueOf(object));
                                    message.setData(bundle);
                                    LogWriter.write("setNotificationForTaskRequest ::  " +
                                            "TaskListActivity : Calling HandleMessage() .....");
                                    TaskListActivity.mHandle.handleMessage(message);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GetTaskRequestResponse> call, Throwable t) {
                    }
                });
    }

}
