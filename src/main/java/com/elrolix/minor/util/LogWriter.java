package com.elrolix.minor.util;

import android.util.Log;

/** Level-filtered logging to android.util.Log: a message is written when its level is at or above {@link #logLevel}. */
public class LogWriter {
    private static final String TAG = "SafeMinor";
    public static int logLevel = Log.DEBUG;

    public static boolean isValidLevel(int level) {
        return level >= logLevel;
    }

    public static void write(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        if (isValidLevel(Log.DEBUG)) Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        if (isValidLevel(Log.INFO)) Log.i(TAG, String.valueOf(msg));
    }

    public static void err(String msg) {
        if (isValidLevel(Log.ERROR)) Log.e(TAG, String.valueOf(msg));
    }

    public static void err(Throwable t) {
        if (isValidLevel(Log.ERROR)) Log.e(TAG, String.valueOf(t), t);
    }
}
