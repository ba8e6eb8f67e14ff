package com.elrolix.minor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.networkresponce.RegisterDevice;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.LogWriter;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Local store of the account's child devices, one row per IMEI holding the device as Gson JSON,
 * listed in the order they were first stored.
 */
public class UserInterface extends SQLiteOpenHelper {

    private static final String DB_NAME = "safeminor_users.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "users";
    private static final String COL_IMEI = "imei";
    private static final String COL_DEVICE = "device";

    private static UserInterface instance;
    private final Context appContext;
    private final Gson gson = new Gson();

    private UserInterface(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    public static synchronized UserInterface getInstance() {
        Context appContext = SafeMinor.getContext().getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new UserInterface(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + COL_IMEI + " TEXT PRIMARY KEY, " + COL_DEVICE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized void insertOrUpdateUser(String imei, RegisterDevice device) {
        if (imei == null || device == null) return;
        ContentValues values = new ContentValues();
        values.put(COL_IMEI, imei);
        values.put(COL_DEVICE, gson.toJson(device));
        SQLiteDatabase db = getWritableDatabase();
        if (db.update(TABLE, values, COL_IMEI + " = ?", new String[]{imei}) == 0) {
            db.insert(TABLE, null, values);
        }
    }

    public synchronized ArrayList<RegisterDevice> getUserList() {
        ArrayList<RegisterDevice> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{COL_DEVICE}, null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                RegisterDevice device = fromJson(c.getString(0));
                if (device != null) list.add(device);
            }
        }
        return list;
    }

    /** The stored device with that IMEI, or null. */
    public synchronized RegisterDevice getUserFromId(String imei) {
        if (imei == null) return null;
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{COL_DEVICE}, COL_IMEI + " = ?",
                new String[]{imei}, null, null, null)) {
            return c.moveToFirst() ? fromJson(c.getString(0)) : null;
        }
    }

    /** FAMILY_IOS for a stored iOS device, FAMILY_ANDROID otherwise (also for an unknown id). */
    public String getOSFamilyFromId(String id) {
        RegisterDevice device = getUserFromId(id);
        if (device != null && Config.FAMILY_IOS.equalsIgnoreCase(device.getType())) {
            return Config.FAMILY_IOS;
        }
        return Config.FAMILY_ANDROID;
    }

    public synchronized void deleteAllUsers() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    private RegisterDevice fromJson(String json) {
        try {
            return gson.fromJson(json, RegisterDevice.class);
        } catch (Exception e) {
            if (LogWriter.isValidLevel(Log.ERROR))
                LogWriter.err(e);
            return null;
        }
    }
}
