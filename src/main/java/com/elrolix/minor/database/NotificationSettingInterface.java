package com.elrolix.minor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.protocol.NotificationSetting;

/**
 * Local store of the notification settings per child device (one row per user id).
 */
public class NotificationSettingInterface extends SQLiteOpenHelper {

    private static final String DB_NAME = "safeminor_notification_setting.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "notification_setting";
    private static final String COL_USER_ID = "user_id";
    private static final String COL_GPS = "gps_show";
    private static final String COL_WEB = "web_show";
    private static final String COL_APP_USAGE = "app_usage_show";
    private static final String COL_CALLS = "calls_show";
    private static final String COL_TONE = "tone";
    private static final String COL_VIBRATION = "vibration_mode";
    private static final String COL_LIGHT = "light_color";

    private static NotificationSettingInterface instance;
    private final Context appContext;

    private NotificationSettingInterface(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    public static synchronized NotificationSettingInterface getInstance() {
        Context appContext = SafeMinor.getContext().getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new NotificationSettingInterface(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + COL_USER_ID + " TEXT PRIMARY KEY, "
                + COL_GPS + " INTEGER, " + COL_WEB + " INTEGER, " + COL_APP_USAGE + " INTEGER, "
                + COL_CALLS + " INTEGER, " + COL_TONE + " TEXT, " + COL_VIBRATION + " TEXT, "
                + COL_LIGHT + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized void insertOrUpdateNotificationSetting(String userId, NotificationSetting setting) {
        if (userId == null || setting == null) return;
        ContentValues values = new ContentValues();
        values.put(COL_USER_ID, userId);
        values.put(COL_GPS, setting.isGPSNotificationShow() ? 1 : 0);
        values.put(COL_WEB, setting.isWebNotificationShow() ? 1 : 0);
        values.put(COL_APP_USAGE, setting.isAppUsageNotificationShow() ? 1 : 0);
        values.put(COL_CALLS, setting.isCallsNotificationShow() ? 1 : 0);
        values.put(COL_TONE, setting.getNotificationTone());
        values.put(COL_VIBRATION, setting.getNotificationVibrationMode());
        values.put(COL_LIGHT, setting.getNotificationLightColor());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored settings of that device, or the defaults when none are stored (never null). */
    public synchronized NotificationSetting getNotificationSettingFromUserId(String userId) {
        NotificationSetting setting = new NotificationSetting();
        if (userId == null) return setting;
        setting.setUserID(userId);
        try (Cursor c = getReadableDatabase().query(TABLE,
                new String[]{COL_GPS, COL_WEB, COL_APP_USAGE, COL_CALLS, COL_TONE, COL_VIBRATION, COL_LIGHT},
                COL_USER_ID + " = ?", new String[]{userId}, null, null, null)) {
            if (c.moveToFirst()) {
                setting.setGPSNotificationShow(c.getInt(0) != 0);
                setting.setWebNotificationShow(c.getInt(1) != 0);
                setting.setAppUsageNotificationShow(c.getInt(2) != 0);
                setting.setCallsNotificationShow(c.getInt(3) != 0);
                setting.setNotificationTone(c.isNull(4) ? "" : c.getString(4));
                if (!c.isNull(5)) setting.setNotificationVibrationMode(c.getString(5));
                if (!c.isNull(6)) setting.setNotificationLightColor(c.getString(6));
            }
        }
        return setting;
    }

    public synchronized void deleteAllSettings() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
