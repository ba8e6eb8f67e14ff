package com.elrolix.minor.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elrolix.minor.R;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.database.NotificationSettingInterface;
import com.elrolix.minor.database.UserInterface;
import com.elrolix.minor.networkresponce.DeviceStatusData;
import com.elrolix.minor.networkresponce.GeofenceItem;
import com.elrolix.minor.networkresponce.GetGeofenceResponce;
import com.elrolix.minor.networkresponce.GetRegisterResponce;
import com.elrolix.minor.networkresponce.GetTaskRequestResponse;
import com.elrolix.minor.networkresponce.PermissionResponse;
import com.elrolix.minor.networkresponce.RegisterDevice;
import com.elrolix.minor.networkresponce.RegisterFeature;
import com.elrolix.minor.networkresponce.TaskRequestData;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Shared helpers: alerts and progress dialogs, dates and durations, device id and MD5, the current
 * child, unread counts, permission checks, addresses and image loading.
 */
public class Helper {

    /** Style for getProgressDialog: a spinner on a transparent window, with no text. */
    public static final int PROGRESS_DIALOG_TRANSPERENT = 1;

    private static final String DEVICE_PREFS = "safeminor_device";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final long ADDRESS_WAIT_MS = 1500;
    private static final Map<String, String> addressCache = new ConcurrentHashMap<>();
    private static final ExecutorService geocoderExecutor = Executors.newSingleThreadExecutor();

    // ---------------------------------------------------------------- dialogs and windows

    /**
     * An unshown progress dialog for an Activity that is still alive; null for any other context.
     */
    public static ProgressDialog getProgressDialog(Context context, String title, String message, int style) {
        if (!(context instanceof Activity) || isFinishingOrIsDestroyed((Activity) context)) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);
        if (!TextUtils.isEmpty(title)) dialog.setTitle(title);
        if (!TextUtils.isEmpty(message)) dialog.setMessage(message);
        if (style == PROGRESS_DIALOG_TRANSPERENT && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    public static boolean isFinishingOrIsDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static void hideKeyboardFromWindow(Activity activity) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * An alert with an OK button on a live Activity (type 2 with the alert icon, others with the
     * info icon). Any other context, a null one or a finishing Activity gets a long Toast.
     */
    public static void showAlertMessage(String title, String message, int type, Context context) {
        if (context instanceof Activity && !isFinishingOrIsDestroyed((Activity) context)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
                builder.setIcon(type == 2 ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info);
            }
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(context.getString(R.string.ok), (dialog, which) -> dialog.dismiss());
            builder.create().show();
        } else {
            Context ctx = context != null ? context : SafeMinor.getContext();
            String text = TextUtils.isEmpty(title) ? message : title + "\n" + message;
            Toast.makeText(ctx.getApplicationContext(), text, Toast.LENGTH_LONG).show();
        }
    }

    // ---------------------------------------------------------------- device and account

    public static long getCurrTimeInGMT() {
        return System.currentTimeMillis();
    }

    public static int getBuildVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isAPIHigherThanM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** This device's stable id: ANDROID_ID, else a random id made once and kept (logout keeps it). */
    public static String getIMEI(Context context) {
        Context ctx = context != null ? context : SafeMinor.getContext();
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) return id;
        SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
        id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString(KEY_DEVICE_ID, id).commit();
        }
        return id;
    }

    /** Lower-case hex MD5 of the UTF-8 text (32 characters). */
    public static String toMD5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((text == null ? "" : text).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            LogWriter.err(e);
            return "";
        }
    }

    /** Fetches the push token and stores it under Config.C2DM_REG_ID. */
    public static void sendC2DMIDRequest(Context context) {
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> Config.setValue(Config.C2DM_REG_ID, token));
    }

    /** This device as a RegisterDevice. */
    public static RegisterDevice getDeviceInfoData() {
        RegisterDevice device = new RegisterDevice();
        device.setImei(getIMEI(SafeMinor.getContext()));
        device.setFriendlyName(Config.getValue(Config.DEVICE_FRIENDLY_NAME));
        device.setName(Config.getValue(Config.EMAIL_ID));
        device.setOsVersion(String.valueOf(Build.VERSION.SDK_INT));
        device.setClientVersion(SafeMinor.CLIENT_VERSION);
        device.setModel(Build.MODEL);
        device.setType(Config.FAMILY_ANDROID);
        return device;
    }

    /** Logout or wipe: clears Config, the device and notification-setting tables and the image folder. */
    public static void removeApplicationData() {
        Config.clear();
        UserInterface.getInstance().deleteAllUsers();
        NotificationSettingInterface.getInstance().deleteAllSettings();
        deleteRecursive(new File(KeyValues.SF_FOLDER_PATH));
        addressCache.clear();
    }

    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursive(child);
        }
        file.delete();
    }

    /** Makes that child current, as the login does for the last device it stores. */
    public static void setCurrentUserConfig(String imei) {
        Config.setValue(Config.USERID, imei);
        RegisterDevice device = UserInterface.getInstance().getUserFromId(imei);
        if (device == null) return;
        Config.setValue(Config.DEVICE_FRIENDLY_NAME, (!TextUtils.isEmpty(device.getFriendlyName())) ? device.getFriendlyName() : "SF User");
        Config.setValue(Config.USER_NAME, device.getName());
        Config.setValue(Config.USER_BASE_URL, device.getBaseUrl());
        Config.setValue(Config.USER_PREFIX, device.getPrefix());
        Config.setValue(Config.USER_OS_VERSION, device.getOsVersion());
        Config.setValue(Config.USER_CLIENT_VERSION, device.getClientVersion());
    }

    /** Sum of the stored "feature_unread_count" + tag + imei values of every feature. */
    public static int getTotalUnreadCount(String imei) {
        if (imei == null) return 0;
        int total = 0;
        for (Map.Entry<String, ?> entry : Config.prefs().getAll().entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(KeyValues.EXTRA_FEATURE_UNREAD_COUNT) && key.endsWith(imei)
                    && entry.getValue() instanceof String) {
                try {
                    total += Integer.parseInt(((String) entry.getValue()).trim());
                } catch (NumberFormatException ignored) {
                    // "" means no unread item
                }
            }
        }
        return total;
    }

    /** Whether the account's register reply lists that feature as enabled. */
    public static boolean isFeatureEnable(String featureId) {
        GetRegisterResponce response = Config.getFeaturesResponseConfig();
        if (response == null || response.getData() == null || response.getData().getFeatures() == null) {
            return false;
        }
        for (RegisterFeature feature : response.getData().getFeatures()) {
            if (feature != null && featureId.equals(feature.getId())) {
                return feature.getStatus() == KeyValues.SETTING_STATUS.ENABLE;
            }
        }
        return false;
    }

    /**
     * Fallback when the request list cannot be fetched: the pushed request replaces the cached one
     * with the same time (or is added) in that device's incoming requests, and a new request
     * (status 0) adds one to its unread count.
     */
    public static void updateConfig(JSONObject object) {
        try {
            String imei = object.optString("imei", "");
            TaskRequestData pushed = new Gson().fromJson(object.toString(), TaskRequestData.class);
            if (pushed == null) return;
            GetTaskRequestResponse response = Config.getIncomingRequestsResponse(imei);
            if (response == null) {
                response = new GetTaskRequestResponse();
                response.setStatus(200);
            }
            ArrayList<TaskRequestData> list = response.getData() != null ? response.getData() : new ArrayList<>();
            boolean replaced = false;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null && list.get(i).getTime() == pushed.getTime()) {
                    list.set(i, pushed);
                    replaced = true;
                    break;
                }
            }
            if (!replaced) list.add(0, pushed);
            response.setData(list);
            Config.setIncomingRequestsResponse(response, imei);
            if (pushed.getStatus() == 0) {
                String key = KeyValues.EXTRA_FEATURE_UNREAD_COUNT + KeyValues.FEATURES_ID.AppRequest + imei;
                String count = Config.getValue(key, "");
                Config.setValue(key, String.valueOf(count.isEmpty() ? 1 : Integer.parseInt(count) + 1));
            }
        } catch (Exception e) {
            LogWriter.err(e);
        }
    }

    // ---------------------------------------------------------------- permissions

    public static boolean permissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(SafeMinor.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether this app has usage access (AppOps GET_USAGE_STATS allowed). */
    public static boolean checkAppUsagesAPIAllowed() {
        Context ctx = SafeMinor.getContext();
        AppOpsManager appOps = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) return false;
        int mode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mode = appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), ctx.getPackageName());
        } else {
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), ctx.getPackageName());
        }
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return ctx.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED;
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /** Whether the current child's last reported status lacks any monitored permission. */
    public static boolean isAnyMissingPermission() {
        DeviceStatusData data = Config.getDeviceStatusData(Config.getUserId());
        if (data == null || data.getDeviceStatus() == null || data.getDeviceStatus().getPermissionResponse() == null) {
            return false;
        }
        PermissionResponse p = data.getDeviceStatus().getPermissionResponse();
        return !(p.isUsagestatsAllowed() && p.isLocationAllowed() && p.isNotificationsAllowed()
                && p.isDrawoverappsAllowed() && p.isAccessibilityAllowed() && p.isContactsAllowed());
    }

    // ---------------------------------------------------------------- dates and durations

    public static String getDateStrFromMillisNormal(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** A duration given in seconds, as hours and minutes text. */
    public static String getHourMinFormattedStringFromSeconds(long seconds) {
        return getTimeFromDuration(seconds);
    }

    /** A duration given in seconds, as getTimeInText shows it. */
    public static String getTimeFromDuration(long seconds) {
        return getTimeInText(seconds / 3600, (seconds % 3600) / 60);
    }

    /** "N hrs M mins", "N hrs" or "M mins" (the tokens the task screen parses back). */
    public static String getTimeInText(long hours, long mins) {
        Context ctx = SafeMinor.getContext();
        String hrs = ctx.getString(R.string.hrs);
        String min = ctx.getString(R.string.mins);
        if (hours > 0 && mins > 0) return hours + " " + hrs + " " + mins + " " + min;
        if (hours > 0) return hours + " " + hrs;
        return mins + " " + min;
    }

    /** How long ago that time was: "just now", "5 minutes ago", ... and the date after two weeks. */
    public static String getPostTimeToCurrentTime(long millis) {
        Context ctx = SafeMinor.getContext();
        long diff = System.currentTimeMillis() - millis;
        long minute = 60 * 1000L, hour = 60 * minute, day = 24 * hour;
        if (diff < minute) return ctx.getString(R.string.just_now);
        if (diff < 2 * minute) return ctx.getString(R.string.minute_ago);
        if (diff < hour) return ctx.getString(R.string.minutes_ago, (int) (diff / minute));
        if (diff < 2 * hour) return ctx.getString(R.string.hour_ago);
        if (diff < day) return ctx.getString(R.string.hours_ago, (int) (diff / hour));
        if (diff < 2 * day) return ctx.getString(R.string.day_ago);
        if (diff < 7 * day) return ctx.getString(R.string.days_ago, (int) (diff / day));
        if (diff < 14 * day) return ctx.getString(R.string.week_ago);
        return getDateStrFromMillisNormal(millis, "dd MMM yyyy");
    }

    /** "1800" (seconds) to "00:30". */
    public static String changeTimeFromSecondToHHMM(String seconds) {
        long total;
        try {
            total = Long.parseLong(seconds.trim());
        } catch (Exception e) {
            total = 0;
        }
        return String.format(Locale.US, "%02d:%02d", total / 3600, (total % 3600) / 60);
    }

    /** "00:30" to "1800" (seconds). */
    public static String changeToTimeFromHHMMToSeconds(String hhmm) {
        try {
            String[] parts = hhmm.trim().split(":");
            long total = Long.parseLong(parts[0].trim()) * 3600 + Long.parseLong(parts[1].trim()) * 60;
            return String.valueOf(total);
        } catch (Exception e) {
            return "0";
        }
    }

    // ---------------------------------------------------------------- places

    /**
     * The address of a point, from the geocoder. It runs off the calling thread and is awaited
     * briefly; a slower answer is kept for the next call. "" when none is known yet.
     */
    public static String getAddress(Context context, double latitude, double longitude) {
        final String key = String.format(Locale.US, "%.5f,%.5f", latitude, longitude);
        String cached = addressCache.get(key);
        if (cached != null) return cached;
        final Context ctx = (context != null ? context : SafeMinor.getContext()).getApplicationContext();
        Future<String> future = geocoderExecutor.submit(() -> {
            String text = "";
            try {
                List<Address> addresses = new Geocoder(ctx, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        if (sb.length() > 0) sb.append(", ");
                        sb.append(address.getAddressLine(i));
                    }
                    text = sb.toString();
                }
            } catch (Exception e) {
                LogWriter.err(e);
            }
            if (!text.isEmpty()) addressCache.put(key, text);
            return text;
        });
        try {
            return future.get(ADDRESS_WAIT_MS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            return "";
        }
    }

    /** The name of the stored geofence with that id, "" if unknown. */
    public static String getGeofencePlacename(String placeId) {
        GetGeofenceResponce response = Config.getGeofenceResponseConfig();
        if (TextUtils.isEmpty(placeId) || response == null || response.getData() == null
                || response.getData().getGeofence() == null) {
            return "";
        }
        for (GeofenceItem item : response.getData().getGeofence()) {
            if (item != null && placeId.equals(item.getId())) {
                return item.getName() == null ? "" : item.getName();
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- files and images

    /** The folder where an attachment's images are kept. */
    public static String getImagePath(String attachmentId) {
        return KeyValues.SF_FOLDER_PATH + "/" + attachmentId;
    }

    /** The file path of a file or media content Uri. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if ("content".equalsIgnoreCase(uri.getScheme()) && context != null) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    if (path != null) return path;
                }
            } catch (Exception e) {
                LogWriter.err(e);
            }
        }
        return uri.getPath();
    }

    /** Loads the url into the view and keeps a copy at getImagePath(attachmentId)/fileName. */
    public static void updateBitmapFromGlide(String url, final ImageView imageView, final String attachmentId, final String fileName) {
        Glide.with(SafeMinor.getContext())
                .asBitmap()
                .load(url)
                .placeholder(R.drawable.ic_no_preview)
                .error(R.drawable.ic_no_preview)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull final Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(bitmap);
                        new Thread(() -> saveBitmap(bitmap, new File(getImagePath(attachmentId), fileName))).start();
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        imageView.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        imageView.setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        imageView.setImageDrawable(placeholder);
                    }
                });
    }

    private static void saveBitmap(Bitmap bitmap, File file) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        boolean png = file.getName().toLowerCase(Locale.US).endsWith(".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            LogWriter.err(e);
        }
    }

    /** An app, feature or website icon from a url, with the placeholder of that source. */
    public static void updateFeatureImageFromUrlGlide(String url, ImageView imageView, int source, Context context) {
        int placeholder = placeholderFor(source);
        Glide.with(SafeMinor.getContext()).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /** A contact or caller picture from a url, round, with the placeholder of that source. */
    public static void updateImageFromUrlGlide(String url, ImageView imageView, int source, Context context) {
        int placeholder = placeholderFor(source);
        Glide.with(SafeMinor.getContext()).load(url).apply(RequestOptions.circleCropTransform())
                .placeholder(placeholder).error(placeholder).into(imageView);
    }

    private static int placeholderFor(int source) {
        return source == KeyValues.IMAGE_SOURSE.PROFILE ? R.drawable.ic_unknown_person : R.drawable.ic_default_app;
    }
}
