/*
 * Receives the push messages (data maps) and hands them to NotificationActivity.
 *
 * Every message carries "name": the feature tag or command. A task or request change (name
 * C2DM_CMD_TASK_REQUEST with a "type" of REQUEST or TASK, plus title, imei, app_id, status, time,
 * updatetime) goes whole, as a JSONObject, to setNotificationForTaskRequest, which refreshes the
 * lists and posts the notification on either side. A device-info change (name C2DM_DEVICE_INFO)
 * goes to the parent screen's Config.registeredHandler. Anything else is a feature alert for the
 * parent: setNotification(title, message, imei, count, request_id, name), then the same handler;
 * for "SOS" the coordinates ("latitude", "longitude", "accuracy") and the event "time" are kept for
 * PanicMode first. A new
 * push token is stored under Config.C2DM_REG_ID, which sign-in sends to the server.
 */
package com.elrolix.minor;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.GetLocationResponce;
import com.elrolix.minor.networkresponce.LocationItem;
import com.elrolix.minor.ui.NotificationActivity;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.ErrorHandler;
import com.elrolix.minor.util.KeyValues;
import com.elrolix.minor.util.LogWriter;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /** Name of task and request pushes. */
    public static final String C2DM_CMD_TASK_REQUEST = "task_request";

    /** Name of the push telling the parent that a child device's info or status changed. */
    public static final String C2DM_DEVICE_INFO = "device_info";

    /** How far from an SOS time a stored location may be to stand for it (one hour). */
    private static final long SOS_LOCATION_WINDOW = 60 * 60 * 1000L;

    @Override
    public void onNewToken(String token) {
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("MyFirebaseMessagingService :: onNewToken");
        Config.setValue(Config.C2DM_REG_ID, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("MyFirebaseMessagingService :: onMessageReceived : " + data);
        if (data == null || data.isEmpty())
            return;
        String name = value(data, "name");
        if (TextUtils.isEmpty(name))
            return;
        try {
            if (name.equalsIgnoreCase(C2DM_CMD_TASK_REQUEST) && !TextUtils.isEmpty(value(data, "type"))) {
                NotificationActivity.setNotificationForTaskRequest(new JSONObject(data));
            } else if (name.equalsIgnoreCase(C2DM_DEVICE_INFO)) {
                tellParentHome(data);
            } else {
                String imei = value(data, "imei");
                if (name.equals("SOS")) {
                    PanicMode.currentlat = parseDouble(value(data, "latitude"));
                    PanicMode.currentlng = parseDouble(value(data, "longitude"));
                    PanicMode.currentacc = parseDouble(value(data, "accuracy"));
                    long time = parseLong(value(data, "time"));
                    PanicMode.notificationTime = time > 0 ? time : System.currentTimeMillis();
                }
                // The alert's "request_id" is its notification id; without one, alerts of one
                // feature for one child share the id stored last (GPS and CellID share GPS's, as
                // setNotification stores it), so a newer alert replaces the older one.
                String idTag = name.equals("CellID") ? "GPS" : name;
                int notificationId = !TextUtils.isEmpty(value(data, "request_id")) ? (int) parseLong(value(data, "request_id"))
                        : Config.getIntValue(idTag + Config.KEY_NOTIFICATION_ID + imei,
                        (int) (System.currentTimeMillis() % Integer.MAX_VALUE));
                NotificationActivity.setNotification(value(data, "title"), value(data, "message"), imei,
                        (int) parseLong(value(data, "count")), notificationId, name);
                tellParentHome(data);
            }
        } catch (Exception e) {
            LogWriter.err(e);
        }
    }

    /**
     * Hands the push to the open parent home (Config.registeredHandler), which redraws the unread
     * counts of its grid and child list and, for device info, fetches the child's status again.
     */
    private static void tellParentHome(Map<String, String> data) {
        if (Config.isParent() && Config.registeredHandler != null) {
            Message message = new Message();
            message.what = KeyValues.HANDLER.NEW_ALERT_RECEIVED;
            message.obj = new JSONObject(data);
            Config.registeredHandler.sendMessage(message);
        }
    }

    /**
     * Looks up where the child was at an SOS sent without coordinates: the stored location of that
     * child nearest to the SOS time (within an hour) becomes PanicMode's position and accuracy.
     */
    public static void getLocationResponce(final String imei, final long time) {
        ApiUtils.getSafeMonitorService().getLocationListResponce(Config.getAuthId(), imei, 0, 0,
                String.valueOf(time - SOS_LOCATION_WINDOW), String.valueOf(time + SOS_LOCATION_WINDOW))
                .enqueue(new Callback<GetLocationResponce>() {
                    @Override
                    public void onResponse(Call<GetLocationResponce> call, Response<GetLocationResponce> response) {
                        if (response.body() == null || response.body().getStatus() == null
                                || ErrorHandler.isErrorResponse("", response.body().getStatus())
                                || response.body().getData() == null)
                            return;
                        ArrayList<LocationItem> locations = response.body().getData().getLocations();
                        if (locations == null || locations.isEmpty())
                            return;
                        LocationItem nearest = locations.get(0);
                        for (LocationItem item : locations) {
                            if (Math.abs(item.getTime() - time) < Math.abs(nearest.getTime() - time))
                                nearest = item;
                        }
                        PanicMode.currentlat = nearest.getLatitude();
                        PanicMode.currentlng = nearest.getLongitude();
                        PanicMode.currentacc = nearest.getRange();
                        if (LogWriter.isValidLevel(Log.INFO))
                            LogWriter.write("getLocationResponce :: SOS location of " + imei + " : "
                                    + PanicMode.currentlat + ", " + PanicMode.currentlng);
                    }

                    @Override
                    public void onFailure(Call<GetLocationResponce> call, Throwable t) {
                        LogWriter.err(t);
                    }
                });
    }

    private static String value(Map<String, String> data, String key) {
        String value = data.get(key);
        return value == null ? "" : value;
    }

    private static double parseDouble(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long parseLong(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
