/*
 * Stand-in for the Places SDK for Android: the real SDK is a Google service that needs Google Play
 * services, which Robolectric lacks. Own code written from this app's calls, with only the
 * members the app uses. This is its autocomplete screen: a plain form (built in code) where the
 * user types a place's name, latitude and longitude instead of searching Google's place data.
 */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * OK returns RESULT_OK with the typed place; a missing name or a latitude/longitude that is not a
 * number in range returns RESULT_ERROR with a status saying why; Back returns RESULT_CANCELED.
 */
public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = RESULT_FIRST_USER + 1;

    /** View ids of the form, for tests. */
    public static final int ID_NAME = 1;
    public static final int ID_LATITUDE = 2;
    public static final int ID_LONGITUDE = 3;
    public static final int ID_OK = 4;

    private EditText name;
    private EditText latitude;
    private EditText longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Search place");
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        form.setPadding(pad, pad, pad, pad);
        int decimal = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        name = field(form, ID_NAME, "Place name", InputType.TYPE_CLASS_TEXT);
        latitude = field(form, ID_LATITUDE, "Latitude", decimal);
        longitude = field(form, ID_LONGITUDE, "Longitude", decimal);
        Button ok = new Button(this);
        ok.setId(ID_OK);
        ok.setText("OK");
        ok.setOnClickListener(v -> finishWithPlace());
        form.addView(ok);
        setContentView(form);
    }

    private EditText field(LinearLayout form, int id, String hint, int inputType) {
        EditText edit = new EditText(this);
        edit.setId(id);
        edit.setHint(hint);
        edit.setInputType(inputType);
        edit.setSingleLine(true);
        form.addView(edit);
        return edit;
    }

    private void finishWithPlace() {
        Intent result = new Intent()
                .putStringArrayListExtra(Autocomplete.EXTRA_FIELDS, getIntent().getStringArrayListExtra(Autocomplete.EXTRA_FIELDS));
        String placeName = name.getText().toString().trim();
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(latitude.getText().toString().trim());
            lng = Double.parseDouble(longitude.getText().toString().trim());
        } catch (NumberFormatException e) {
            lat = Double.NaN;
            lng = Double.NaN;
        }
        String error = null;
        if (placeName.isEmpty()) {
            error = "No place name given";
        } else if (!(lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180)) {
            error = "Latitude must be a number from -90 to 90 and longitude one from -180 to 180";
        }
        if (error != null) {
            setResult(RESULT_ERROR, result.putExtra(Autocomplete.EXTRA_STATUS, error));
        } else {
            LatLng point = new LatLng(lat, lng);
            // The same name and point always give the same id.
            String id = UUID.nameUUIDFromBytes((placeName + "@" + point.latitude + "," + point.longitude)
                    .getBytes(StandardCharsets.UTF_8)).toString();
            setResult(RESULT_OK, result.putExtra(Autocomplete.EXTRA_ID, id)
                    .putExtra(Autocomplete.EXTRA_NAME, placeName)
                    .putExtra(Autocomplete.EXTRA_LATITUDE, point.latitude)
                    .putExtra(Autocomplete.EXTRA_LONGITUDE, point.longitude));
        }
        finish();
    }
}
