/*
 * Stand-in for the Google Maps SDK (com.google.android.gms.maps.model): the real SDK needs Google
 * Play services, which Robolectric lacks. Own code written from this app's calls, with only the
 * members the app uses.
 */
package com.google.android.gms.maps.model;

/** Makes marker images. */
public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
