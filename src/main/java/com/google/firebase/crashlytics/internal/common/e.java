package com.google.firebase.crashlytics.internal.common;

import android.location.Geocoder;

import com.elrolix.minor.adapter.AdapterLocation;
import com.elrolix.minor.networkresponce.LocationItem;
import com.elrolix.minor.util.GeocoderCallback;

/**
 * The app's own compiler-outlined lambda, kept under the name AdapterLocation calls: kind 1 runs
 * the geocoding of one location item on the thread that runs it. This is not Crashlytics.
 */
public final class e implements Runnable {

    private final int kind;
    private final Object a;
    private final Object b;
    private final Object c;

    public e(int kind, Object a, Object b, Object c) {
        this.kind = kind;
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public void run() {
        if (kind == 1) {
            AdapterLocation.geocodeLocation((LocationItem) a, (Geocoder) b, (GeocoderCallback) c);
        }
    }
}
