package com.elrolix.minor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.networkresponce.AppUsageData;
import com.elrolix.minor.networkresponce.CategoryResponse;
import com.elrolix.minor.networkresponce.DeviceStatusData;
import com.elrolix.minor.networkresponce.GetDeviceSettingResponce;
import com.elrolix.minor.networkresponce.GetGeofenceResponce;
import com.elrolix.minor.networkresponce.GetRegisterResponce;
import com.elrolix.minor.networkresponce.GetTaskRequestResponse;
import com.elrolix.minor.networkresponce.TaskRequestData;
import com.elrolix.minor.ui.LimitCategory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The app's settings and cached server replies, kept in one SharedPreferences file of its own
 * (the settings screen's framework preferences stay in the default file). Cached replies are
 * stored as Gson JSON, keyed by a prefix plus the user id or IMEI.
 */
public class Config {

    public static final String C2DM_REG_ID = "c2dm_reg_id";
    public static final String DEVICE_FRIENDLY_NAME = "device_friendly_name";
    public static final String DEVICE_IMEI = "device_imei";
    public static final String DISABLE = "0";
    public static final String EMAIL_ID = "email_id";
    public static final String FAMILY_ANDROID = "android";
    public static final String FAMILY_IOS = "ios";
    public static final String IMAGE_DISCLOSURE = "image_disclosure";
    public static final String IS_AUTHENTICATED = "is_authenticated";
    public static final String IS_EMAIL_VERIFY = "is_email_verify";
    public static final String IS_PARENT = "is_parent";
    public static final String KEY_NOTIFICATION_ID = "_notification_id_";
    public static final String LAST_GEOFENCE_RESPONCE_TIME = "last_geofence_responce_time";
    public static final String PROFILE_CHILD = "profile_child";
    public static final String PROFILE_PARENT = "profile_parent";
    public static final String USERID = "userid";
    public static final String USER_BASE_URL = "user_base_url";
    public static final String USER_CLIENT_VERSION = "user_client_version";
    public static final String USER_NAME = "user_name";
    public static final String USER_OS_VERSION = "user_os_version";
    public static final String USER_PASS = "user_pass";
    public static final String USER_PREFIX = "user_prefix";
    public static final String USER_SELECTED_PROFILE = "user_selected_profile";

    private static final String AUTH_ID = "auth_id";
    private static final String USER_FOUND = "user_found";
    private static final String FEATURES_RESPONSE = "features_response";
    private static final String GEOFENCE_RESPONSE = "geofence_response";
    private static final String SETTING_RESPONSE = "setting_response_";
    private static final String DEVICE_STATUS = "device_status_";
    private static final String APP_USAGE_RESPONSE = "app_usage_response_";
    private static final String CATEGORY_RESPONSE = "category_response_";
    private static final String CATEGORY_LIST_RESPONSE = "category_list_response_";
    private static final String CUSTOM_APP_LIST = "custom_app_list_";
    private static final String INCOMING_REQUESTS = "incoming_requests_";
    private static final String INCOMING_TASKS = "incoming_tasks_";

    static final String PREFS_NAME = "safeminor_config";

    /** Receives NEW_ALERT_RECEIVED and UPDATE_USERLIST_RECEIVED while the parent home is shown. */
    public static Handler registeredHandler;

    private static final Gson gson = new Gson();

    static SharedPreferences prefs() {
        return SafeMinor.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Removes every stored value, keeping only the server address. */
    static void clear() {
        String baseUrl = getValue(USER_BASE_URL);
        prefs().edit().clear().commit();
        if (!baseUrl.isEmpty()) setValue(USER_BASE_URL, baseUrl);
    }

    public static String getValue(String key) {
        return getValue(key, "");
    }

    public static String getValue(String key, String def) {
        String value = prefs().getString(key, def);
        return value == null ? "" : value;
    }

    public static String getStringValue(String key) {
        return getValue(key);
    }

    public static void setValue(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static int getIntValue(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void setIntValue(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public static boolean getBoolValue(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void setBoolValue(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public static long getLongValue(String key) {
        return getLongValue(key, 0L);
    }

    public static long getLongValue(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void setLongValue(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    public static String getAuthId() {
        return getValue(AUTH_ID);
    }

    public static void setAuthId(String authId) {
        setValue(AUTH_ID, authId);
    }

    /** Parent: the selected child's IMEI. Child: the account name. */
    public static String getUserId() {
        return getValue(USERID);
    }

    public static boolean isParent() {
        return getBoolValue(IS_PARENT, false);
    }

    public static void setUserFound(boolean found) {
        setBoolValue(USER_FOUND, found);
    }

    private static <T> T getObject(String key, Type type) {
        String json = getValue(key);
        if (json.isEmpty()) return null;
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            if (LogWriter.isValidLevel(Log.ERROR))
                LogWriter.err(e);
            return null;
        }
    }

    private static void setObject(String key, Object value) {
        if (value == null) {
            prefs().edit().remove(key).commit();
        } else {
            setValue(key, gson.toJson(value));
        }
    }

    public static GetRegisterResponce getFeaturesResponseConfig() {
        return getObject(FEATURES_RESPONSE, GetRegisterResponce.class);
    }

    public static void setFeaturesResponseConfig(GetRegisterResponce response) {
        setObject(FEATURES_RESPONSE, response);
    }

    public static GetGeofenceResponce getGeofenceResponseConfig() {
        return getObject(GEOFENCE_RESPONSE, GetGeofenceResponce.class);
    }

    public static void setGeofenceResponseConfig(GetGeofenceResponce response) {
        setObject(GEOFENCE_RESPONSE, response);
    }

    public static GetDeviceSettingResponce getSettingResponseConfig(String userId) {
        return getObject(SETTING_RESPONSE + userId, GetDeviceSettingResponce.class);
    }

    public static void setSettingResponseConfig(GetDeviceSettingResponce response, String userId) {
        setObject(SETTING_RESPONSE + userId, response);
    }

    public static DeviceStatusData getDeviceStatusData(String userId) {
        return getObject(DEVICE_STATUS + userId, DeviceStatusData.class);
    }

    public static void setDeviceStatusData(DeviceStatusData data, String userId) {
        setObject(DEVICE_STATUS + userId, data);
    }

    /** The time of the device's last status report (ms), 0 when none is cached. */
    public static long getLastDeviceActiveTime(String imei) {
        DeviceStatusData data = getDeviceStatusData(imei);
        if (data == null || data.getDeviceStatus() == null) return 0L;
        return data.getDeviceStatus().getTime();
    }

    public static AppUsageData getAppUsageResponse(String userId) {
        return getObject(APP_USAGE_RESPONSE + userId, AppUsageData.class);
    }

    public static void setAppUsageResponse(AppUsageData data, String userId) {
        setObject(APP_USAGE_RESPONSE + userId, data);
    }

    public static CategoryResponse getCategoryResponce(String userId) {
        return getObject(CATEGORY_RESPONSE + userId, CategoryResponse.class);
    }

    public static void setCategoryResponce(CategoryResponse response, String userId) {
        setObject(CATEGORY_RESPONSE + userId, response);
    }

    public static void setCategoryListResponse(String categoryList, String userId) {
        setValue(CATEGORY_LIST_RESPONSE + userId, categoryList);
    }

    public static ArrayList<LimitCategory> getCustomAppList(String userId) {
        return getObject(CUSTOM_APP_LIST + userId, new TypeToken<ArrayList<LimitCategory>>() {
        }.getType());
    }

    public static void setCustomAppList(ArrayList<LimitCategory> list, String userId) {
        setObject(CUSTOM_APP_LIST + userId, list);
    }

    public static GetTaskRequestResponse getIncomingRequestsResponse(String imei) {
        return getObject(INCOMING_REQUESTS + imei, GetTaskRequestResponse.class);
    }

    public static void setIncomingRequestsResponse(GetTaskRequestResponse response, String imei) {
        setObject(INCOMING_REQUESTS + imei, response);
    }

    public static GetTaskRequestResponse getIncomingTaskResponse(String imei) {
        return getObject(INCOMING_TASKS + imei, GetTaskRequestResponse.class);
    }

    public static void setIncomingTaskResponse(GetTaskRequestResponse response, String imei) {
        setObject(INCOMING_TASKS + imei, response);
    }

    /** The cached task of that device whose time matches, or null. */
    public static TaskRequestData getTaskDataFromTime(String imei, long time) {
        GetTaskRequestResponse response = getIncomingTaskResponse(imei);
        if (response == null || response.getData() == null) return null;
        for (TaskRequestData data : response.getData()) {
            if (data != null && data.getTime() == time) return data;
        }
        return null;
    }
}
