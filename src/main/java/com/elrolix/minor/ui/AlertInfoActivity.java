/*
 * Shows the details of one recorded location as text views and a map. It reads coordinates, a
 * radius, a place name, a title and an optional LocationItem from the intent extras into fields.
 * setData fills the text views from those fields, and onMapReady later draws a marker and a circle
 * from the same fields. onCreate must read the extras first, then bind the views, then fill them.
 * The marker can be titled with the place name, can carry an info window with coordinates and
 * accuracy, or can be left plain.
 */
package com.elrolix.minor.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elrolix.minor.R;
import com.elrolix.minor.networkresponce.LocationItem;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Helper;

public class AlertInfoActivity extends AppCompatActivity implements OnMapReadyCallback {

    private SupportMapFragment mapFragment;
    private double mLat, mLng, mRange;
    private String mTitle, mName;
    private String mLocationId, mTitleLocation;
    private TextView mLocationTitle, mLocationSpeed, mLocationPlace, mLocationAddress, mLocationAccuracy;
    private LinearLayout mLayoutPlace;
    private LocationItem mLocationItem = null;


    @Override
    public final void attachBaseContext(Context base) {
        // Wraps the base context with the language stored in Config, using an empty default, so
        // resources resolve in that language.
        super.attachBaseContext(MyContextWrapper.wrap(base, Config.getValue("key_language_support","")));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_info);
        getSupportActionBar().setTitle(getResources().getString(R.string.details));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Order matters: setData and onMapReady read the fields set here, and setData writes to
        // the views that initControls binds.
        getLocationData();
        initControls();
        setData();

    }

    private void getLocationData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Each extra is read only if present, so a missing coordinate or range stays 0.0 and
            // the map centres on 0,0 with a zero-radius circle. The key "map_lag" carries the
            // longitude.
            if (bundle.containsKey("map_lat"))
                mLat = bundle.getDouble("map_lat");
            if (bundle.containsKey("map_lag"))
                mLng = bundle.getDouble("map_lag");
            if (bundle.containsKey("map_range"))
                mRange = bundle.getDouble("map_range");
            if (bundle.containsKey("map_place_name"))
                mName = bundle.getString("map_place_name") != null ? Helper.getGeofencePlacename(bundle.getString("map_place_name")) : "";
            if (bundle.containsKey("location_object")) {
                mLocationItem = (LocationItem) bundle.getSerializable("location_object");
            }
            if (bundle.containsKey("map_title")) {
                mTitle = bundle.getString("map_title");
                // This runs after onCreate has set the action bar title, so a title extra replaces
                // it.
                setTitle(mTitle);
            }
            // Without a LocationItem, mLocationId and mTitleLocation stay null, and a null id
            // rules out the titled-marker branch in onMapReady.
            if (mLocationItem != null) {
                mLocationId = mLocationItem.getPlaceId();
                mTitleLocation = Helper.getDateStrFromMillisNormal(mLocationItem.getTime(), "dd MMM yyyy, hh:mm aaa");
            }
        }
    }

    private void initControls() {
        mLocationTitle = findViewById(R.id.location_title);
        mLocationSpeed = findViewById(R.id.txt_location_speed);
        mLocationPlace = findViewById(R.id.location_place);
        mLayoutPlace = findViewById(R.id.layout_reach_home);
        mLocationAddress = findViewById(R.id.address);
        mLocationAccuracy = findViewById(R.id.location_accuracy);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Map drawing continues asynchronously in onMapReady once the map is loaded.
        mapFragment.getMapAsync(this);
    }

    private void setData() {
        if (!TextUtils.isEmpty(mName)) {
            mLayoutPlace.setVisibility(View.VISIBLE);
            String reachDest = getResources().getString(R.string.reached_at_point);
            // The string resource holds the placeholder "xx", which is replaced by the place name.
            reachDest = reachDest.replace("xx", mName);
            mLocationPlace.setText(reachDest);
        } else {
            mLayoutPlace.setVisibility(View.GONE);
        }
        mLocationTitle.setText(mTitleLocation);
        // The address is looked up from the coordinates each time this runs.
        mLocationAddress.setText(Helper.getAddress(this,mLat,mLng));
        if (mLocationItem != null) {
            mLocationSpeed.setText(mLocationItem.getSpeed() + getResources().getString(R.string.km_per_hour));
            // The cast truncates the range, so 12.8 is shown as 12 followed by the meters suffix.
            mLocationAccuracy.setText((int) mLocationItem.getRange() + getResources().getString(R.string.meters));
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(true);
        googleMap.getUiSettings().setAllGesturesEnabled(true);
        LatLng place = new LatLng(mLat, mLng);

        // A titled marker needs both a non-empty place name and the place id "-1". Because that id
        // comes from the LocationItem, this branch also needs one.
        if (!TextUtils.isEmpty(mName) && "-1".equals(mLocationId)) {
            googleMap.addMarker(new MarkerOptions().position(place).title(mName));

        } else {
            if (mLocationItem != null) {
                final Marker marker = googleMap.addMarker(new MarkerOptions().position(place));

                marker.showInfoWindow();
                googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    // Use default InfoWindow frame
                    @Override
                    public View getInfoWindow(Marker marker) {
                        // Returning null keeps the default window frame, so the map calls
                        // getInfoContents for the body.
                        return null;
                    }

                    // Defines the contents of the InfoWindow
                    @Override
                    public View getInfoContents(Marker marker) {

                        // Getting view from the layout file marker_info_view
                        View v = getLayoutInflater().inflate(R.layout.marker_info_view, null);

                        // The inflated view is the TextView itself
                        TextView txtInfo = (TextView) v;

                        // Setting longitude, latitude and accuracy
                        txtInfo.setText(getResources().getString(R.string.longitide) + " : " + mLocationItem.getLongitude() + "\n"
                                + getResources().getString(R.string.latitude) + " : " + mLocationItem.getLatitude() + "\n"
                                + getResources().getString(R.string.accuracy_within).replace("xxxxxx", String.valueOf((int) mLocationItem.getRange())));

                        // Returning the view containing InfoWindow contents
                        return v;

                    }

                });
            } else {
                googleMap.addMarker(new MarkerOptions().position(place));
            }

        }
        // Centres the camera on the place at zoom 16, whichever marker branch ran.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 16.0F));

        // Draws the radius as a red-outlined circle in meters around the place, in every branch.
        googleMap.addCircle(new CircleOptions()
                .center(place)
                .radius(mRange)
                .strokeColor(Color.RED)
                .strokeWidth(2.0F)
                .fillColor(getResources().getColor(R.color.transperent_blue)));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The action bar home arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
