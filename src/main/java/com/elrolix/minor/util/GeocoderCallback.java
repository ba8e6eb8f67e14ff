/*
 * Receives geocoding results: a list of addresses, or the exception.
 */
package com.elrolix.minor.util;

import android.location.Address;

import java.util.List;

public interface GeocoderCallback {
    void onLocationsReceived(List<Address> addessList);
    void onGeocodingError(Exception e);
}
