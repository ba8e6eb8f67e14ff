/*
 * Stand-in for the Google Maps SDK (com.google.android.gms.maps.model): the real SDK needs Google
 * Play services, which Robolectric lacks. Own code written from this app's calls, with only the
 * members the app uses.
 */
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

/** A marker on a GoogleMap (made by GoogleMap.addMarker). Equal only to itself. */
public final class Marker {
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private final Consumer<Marker> infoWindowOpener;

    /** infoWindowOpener is the map's way of opening this marker's info window. */
    public Marker(MarkerOptions options, Consumer<Marker> infoWindowOpener) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
        this.infoWindowOpener = infoWindowOpener;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** null for the default (red) pin. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void showInfoWindow() {
        infoWindowOpener.accept(this);
    }

    @Override
    public String toString() {
        return "Marker(" + position + ", title " + title + ")";
    }
}
