package com.elrolix.minor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elrolix.minor.R;
import com.elrolix.minor.networkresponce.GeofenceItem;
import com.elrolix.minor.networkresponce.LocationItem;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.KeyValues;

/**
 * Shows one place on the map: a location of the child (extra "location_object") or a geofence
 * (extras "geofence_object" and "isfromgeofence"), with a marker and a circle of radius
 * "map_range" metres around "map_lat"/"map_lag". A geofence can be edited from here; the result of
 * that edit is handed back to the caller as this activity's own result.
 */
public class MapActivity extends AppCompatActivity implements OnMapReadyCallback {

    private static final int REQUEST_EDIT_GEOFENCE = 103;

    private double mLat, mLng, mRange;
    private String mPlaceName;
    private boolean isFromGeofence;
    private LocationItem mLocationItem;
    private GeofenceItem mGeofenceItem;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, Config.getValue("key_language_support", "")));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mLat = bundle.getDouble(KeyValues.EXTRA_LATITUDE);
            mLng = bundle.getDouble(KeyValues.EXTRA_LONGITUDE);
            mRange = bundle.getDouble(KeyValues.EXTRA_MAP_RANGE);
            mPlaceName = bundle.getString(KeyValues.EXTRA_PLACE_NAME);
            isFromGeofence = bundle.getBoolean(KeyValues.EXTRA_ISFROMGEOFENCE, false);
            mLocationItem = (LocationItem) bundle.getSerializable(KeyValues.EXTRA_LOCATION_OBJECT);
            mGeofenceItem = (GeofenceItem) bundle.getSerializable(KeyValues.EXTRA_GEOFENCE_OBJECT);
            if (!TextUtils.isEmpty(bundle.getString(KeyValues.EXTRA_MAP_TITLE))) {
                setTitle(bundle.getString(KeyValues.EXTRA_MAP_TITLE));
            }
        }

        TextView title = findViewById(R.id.location_title);
        TextView address = findViewById(R.id.address);
        TextView range = findViewById(R.id.location_accuracy);
        if (isFromGeofence) {
            title.setText(mPlaceName);
            range.setText(getResources().getString(R.string.range) + " : " + (int) mRange + getResources().getString(R.string.meters));
        } else if (mLocationItem != null) {
            title.setText(Helper.getDateStrFromMillisNormal(mLocationItem.getTime(), KeyValues.EXTRA_DATE_FORMATE));
            range.setText(getResources().getString(R.string.accuracy_within).replace("xxxxxx", String.valueOf((int) mRange)));
        }
        address.setText(Helper.getAddress(this, mLat, mLng));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        LatLng place = new LatLng(mLat, mLng);
        MarkerOptions marker = new MarkerOptions().position(place);
        if (!TextUtils.isEmpty(mPlaceName)) {
            marker.title(mPlaceName);
        }
        googleMap.addMarker(marker);
        googleMap.addCircle(new CircleOptions()
                .center(place)
                .radius(mRange)
                .strokeColor(Color.RED)
                .strokeWidth(2.0F)
                .fillColor(getResources().getColor(R.color.transperent_blue)));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 15.0F));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only a geofence has actions here: its edit item.
        if (isFromGeofence && mGeofenceItem != null) {
            getMenuInflater().inflate(R.menu.geofence_info_menu, menu);
            menu.findItem(R.id.action_add_geofence).setVisible(false);
            menu.findItem(R.id.action_geo_info).setVisible(false);
            menu.findItem(R.id.action_edit).setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_edit) {
            // The geofence opens in AddGeofenceActivity's edit mode; the radius goes in metres.
            Intent intent = new Intent(this, AddGeofenceActivity.class);
            intent.putExtra("placeid", mGeofenceItem.getId());
            intent.putExtra("_latitude", mLat);
            intent.putExtra("_longitude", mLng);
            intent.putExtra("name", mGeofenceItem.getName());
            intent.putExtra("radius", mRange);
            startActivityForResult(intent, REQUEST_EDIT_GEOFENCE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An updated or deleted geofence goes back to the list that opened this map.
        if (requestCode == REQUEST_EDIT_GEOFENCE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
