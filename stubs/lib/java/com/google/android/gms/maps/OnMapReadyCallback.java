/*
 * Stand-in for the Google Maps SDK (com.google.android.gms.maps): the real SDK needs Google Play
 * services, which Robolectric lacks. Own code written from this app's calls, with only the members
 * the app uses.
 */
package com.google.android.gms.maps;

/** Receives the map once it is ready, on the main looper. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
