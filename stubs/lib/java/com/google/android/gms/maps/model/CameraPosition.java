/*
 * Stand-in for the Google Maps SDK (com.google.android.gms.maps.model): the real SDK needs Google
 * Play services, which Robolectric lacks. Own code written from this app's calls, with only the
 * members the app uses.
 */
package com.google.android.gms.maps.model;

/** Where the map's camera looks: the point at the centre of the view and the zoom level. */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition(" + target + ", zoom " + zoom + ")";
    }
}
