/*
 * Stand-in for the Google Maps SDK (com.google.android.gms.maps): the real SDK needs Google Play
 * services, which Robolectric lacks. Own code written from this app's calls, with only the members
 * the app uses.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Makes the camera changes that GoogleMap.moveCamera and animateCamera apply. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, Float.NaN);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
