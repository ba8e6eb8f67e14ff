package com.elrolix.minor.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elrolix.minor.util.LogWriter;

/**
 * The Application. Its context is kept statically in onCreate, before any screen is created, since
 * field initializers and KeyValues.SF_FOLDER_PATH read it.
 */
public class SafeMinor extends Application {

    /** Sent to the server at registration; ClientVersion parses it as major.minor.release_ddMMMyy. */
    public static final String CLIENT_VERSION = "1.0.21_15Jun21";

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    /** (Re)starts the child's monitoring service. */
    public static void reStartService(Context context) {
        try {
            Intent intent = new Intent().setClassName(context, "com.elrolix.minor.core.CallService");
            context.startService(intent);
        } catch (Exception e) {
            if (LogWriter.isValidLevel(Log.ERROR))
                LogWriter.err(e);
        }
    }
}
