/*
 * Stand-in for the Places SDK for Android: the real SDK is a Google service that needs Google Play
 * services, which Robolectric lacks. Own code written from this app's calls, with only the
 * members the app uses; its autocomplete screen returns a place built from what the user typed.
 */
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

/** Starts the autocomplete screen and reads its result. */
public final class Autocomplete {
    static final String EXTRA_MODE = "places.mode";
    static final String EXTRA_FIELDS = "places.fields";
    static final String EXTRA_ID = "places.id";
    static final String EXTRA_NAME = "places.name";
    static final String EXTRA_LATITUDE = "places.latitude";
    static final String EXTRA_LONGITUDE = "places.longitude";
    static final String EXTRA_STATUS = "places.status";

    private Autocomplete() {
    }

    /** The Intent for startActivityForResult: the screen's mode and the fields to return. */
    public static final class IntentBuilder {
        private final AutocompleteActivityMode mode;
        private final List<Place.Field> fields;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.mode = mode;
            this.fields = new ArrayList<>(fields);
        }

        /** Throws IllegalStateException before Places.initialize. */
        public Intent build(Context context) {
            if (!Places.isInitialized()) {
                throw new IllegalStateException("Places.initialize must be called first");
            }
            ArrayList<String> names = new ArrayList<>();
            for (Place.Field field : fields) {
                names.add(field.name());
            }
            return new Intent(context, AutocompleteActivity.class)
                    .putExtra(EXTRA_MODE, mode.name())
                    .putStringArrayListExtra(EXTRA_FIELDS, names);
        }
    }

    /** The place of a RESULT_OK result, with only the fields the Intent asked for. */
    public static Place getPlaceFromIntent(Intent intent) {
        List<String> fields = intent.getStringArrayListExtra(EXTRA_FIELDS);
        String id = fields.contains(Place.Field.ID.name()) ? intent.getStringExtra(EXTRA_ID) : null;
        String name = fields.contains(Place.Field.NAME.name()) ? intent.getStringExtra(EXTRA_NAME) : null;
        LatLng latLng = fields.contains(Place.Field.LAT_LNG.name())
                ? new LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0))
                : null;
        return new Place(id, name, latLng);
    }

    /** Why a RESULT_ERROR result has no place. */
    public static Status getStatusFromIntent(Intent intent) {
        return new Status(intent.getStringExtra(EXTRA_STATUS));
    }
}
