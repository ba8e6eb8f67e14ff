/*
 * Stand-in for the Google Maps SDK (com.google.android.gms.maps.model): the real SDK needs Google
 * Play services, which Robolectric lacks. Own code written from this app's calls, with only the
 * members the app uses.
 */
package com.google.android.gms.maps.model;

/** What GoogleMap.addMarker puts on the map. */
public final class MarkerOptions {
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
