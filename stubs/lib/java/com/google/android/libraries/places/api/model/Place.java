/*
 * Stand-in for the Places SDK for Android: the real SDK is a Google service that needs Google Play
 * services, which Robolectric lacks. Own code written from this app's calls, with only the
 * members the app uses; its autocomplete screen returns a place built from what the user typed.
 */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

/** A place the autocomplete screen returned; a field that was not asked for is null. */
public final class Place {

    /** The kinds of place data a caller asks for. */
    public enum Field {
        ID,
        NAME,
        LAT_LNG,
        ADDRESS
    }

    private final String id;
    private final String name;
    private final LatLng latLng;

    public Place(String id, String name, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.latLng = latLng;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    @Override
    public String toString() {
        return "Place(" + id + ", " + name + ", " + latLng + ")";
    }
}
