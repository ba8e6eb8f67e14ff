package com.elrolix.minor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elrolix.minor.R;
import com.elrolix.minor.core.SafeMinor;

/**
 * Network state checks and the "no internet" alert.
 */
public class Connectivity {

    public static boolean isConnected(Context context) {
        Context ctx = context != null ? context : SafeMinor.getContext();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Shows the alert on an Activity, else as a Toast (an application context may be passed). */
    public static void showNetworkAlertMessage(Context context) {
        Context ctx = context != null ? context : SafeMinor.getContext();
        Helper.showAlertMessage(ctx.getString(R.string.no_internet_conn_title_dialog),
                ctx.getString(R.string.no_internet_conn_message_dialog), 2, ctx);
    }
}
