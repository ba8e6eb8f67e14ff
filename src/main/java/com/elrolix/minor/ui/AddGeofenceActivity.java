/*
 * Lets the user place a circular geofence on a Google map, name it and set its radius, then
 * create, update or delete it through a remote service and hand the outcome back to the calling
 * activity. onCreate reads optional intent extras to choose add or edit mode, and configureMap
 * then waits for the map asynchronously. Once the map is ready, loadMap centres it either on the
 * passed coordinates or on the first device location fix. From then on, map taps, place-search
 * results and seek-bar releases all redraw the circle and marker from the shared latitude,
 * longitude and radius fields. Latitude and longitude both zero means no location has been picked
 * yet. On a successful server reply the activity sets a result Intent, carrying either a
 * GeofenceItem or the deleted id, and finishes, but only while it is between onResume and onStop.
 */
package com.elrolix.minor.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.elrolix.minor.R;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.GeofenceItem;
import com.elrolix.minor.networkresponce.UpdateGeofenceResponce;
import com.elrolix.minor.util.Base64;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Connectivity;
import com.elrolix.minor.util.ErrorHandler;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddGeofenceActivity extends AppCompatActivity implements View.OnClickListener {
  /**
   * Request codes for startActivityForResult and the permission request. They must stay distinct,
   * because onActivityResult and onRequestPermissionsResult branch on them alone.
   */
  private static final int REQUEST_CODE_AUTOCOMPLETE = 45;
  public static final int REQUEST_GET_DEVICE_LOCATION = 46;
  private static final int GPS_ENABLE_REQUEST = 47;
  public static final int PLACE_SETTING_CALLBACK = 44;

  private EditText mEtGeofenceName;
  private String mGeofenceName;
  private TextView mTxtGeofenceAction;
  private ImageView mImgGeofenceAction;
  private RelativeLayout delete, addGeofence;
  public SeekBar radiusSeekBar;
  /**
   * Radius in meters, as passed to CircleOptions.radius. The default of 152 m is about 500 ft, the
   * seek bar's minimum, so it maps to progress 0: 152 * 3.28084 = 498.7 ft, and (498.7 - 500) /
   * 100.6 truncates to 0.
   */
  private double radius = 152;
  /**
   * Server id of the geofence being edited. Empty means a new geofence, and in that case "" is
   * sent to the service.
   */
  private String placeID = "";
  /**
   * Default label, read through SafeMinor's context when the activity object is constructed. The
   * info-window adapters treat this exact text, like an empty string, as "no place name yet" and
   * reverse-geocode the coordinates instead.
   */
  private String placeName = SafeMinor.getContext().getResources().getString(R.string.add_geofence);
  /**
   * Zero in both fields doubles as "no location chosen". loadMap and the seek-bar handler then
   * fall back to the device location, and addOrEditPlace refuses to submit.
   */
  private double latitude = 0, longitude = 0;
  private GoogleMap map;
  private LatLng location;
  /**
   * Set only in onMapReady. The seek-bar handler and the permission callback check it so they
   * never touch map before it exists.
   */
  private boolean isMapReady = false;
  /**
   * One-shot flag: the location-change listener handles only the first fix, so later fixes never
   * move a centre the user has since picked by tapping or searching.
   */
  private boolean isMyLocationSet = false;
  /**
   * True between onResume and onStop. The add/edit callback checks it before setting a result and
   * finishing.
   */
  private boolean isActivityActive = false;
  public ProgressDialog progressDialog = null;
  /**
   * Filled only from the extras of a PLACE_SETTING_CALLBACK result in onActivityResult.
   */
  private String placeNameFromSetting = "";
  private ArrayList<String> placeMembersListFromSetting = new ArrayList<>();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_geofence);

    this.setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);

    delete = findViewById(R.id.geofence_delete);
    addGeofence = findViewById(R.id.geofence_add);

    delete.setOnClickListener(this);
    addGeofence.setOnClickListener(this);

    mTxtGeofenceAction = findViewById(R.id.add_update_geo);
    mImgGeofenceAction = findViewById(R.id.imageView5);
    mEtGeofenceName = findViewById(R.id.et_geofence_name);
    // On key-down, Enter hides the keyboard and moves focus to the add button. Returning true
    // consumes the key so the EditText never receives it, while other keys and key-up events fall
    // through to normal handling.
    mEtGeofenceName.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
          if (keyCode == KeyEvent.KEYCODE_ENTER) {
            Helper.hideKeyboardFromWindow(AddGeofenceActivity.this);
            mEtGeofenceName.clearFocus();
            addGeofence.requestFocus();
            return true;
          }
        }
        return false;
      }
    });

    radiusSeekBar = findViewById(R.id.seekBar1);
    // Inverse of the seek-bar mapping feet = 500 + progress * 100.6, with the radius converted
    // from meters to feet first. The int cast truncates toward zero.
    int progress = (int)((radius * 3.28084 - 500) / 100.6);
    if (LogWriter.isValidLevel(Log.DEBUG)) {
      LogWriter.write("Place progress : " + progress);
    }
    radiusSeekBar.setProgress(progress);

    // The coach mark appears only on the first visit: the stored flag is set to "true" right after
    // the dialog is shown.
    if (Config.getValue("coachmarkgeo").equalsIgnoreCase("false")) {
      onCoachMarkGeo();
      Config.setValue("coachmarkgeo", "true");
    }

    Bundle extras = this.getIntent().getExtras();
    if (extras != null) {

      if (extras.containsKey("placeid")) {
        placeID = extras.getString("placeid");
      }

      if (LogWriter.isValidLevel(Log.DEBUG)) {
        LogWriter.write("onCreate placeId : " + placeID);
      }

      if (extras.containsKey("_latitude")) {
        latitude = extras.getDouble("_latitude");
      }

      if (extras.containsKey("_longitude")) {
        longitude = extras.getDouble("_longitude");
      }
      if (extras.containsKey("name")) {
        mGeofenceName = extras.getString("name");
      }
      if (extras.containsKey("radius")) {
        radius = extras.getDouble("radius");
      }

      if (LogWriter.isValidLevel(Log.DEBUG)) {
        LogWriter.write(
            "Values Received :: ===== \nPlace id : " + placeID + "\nlatitude :" + latitude +
                "\nlongitude : " + longitude + "\nGeofence Name : " + mGeofenceName + "\nRadius : " +
                radius);
      }

      // Edit mode needs every value: a non-empty id and name, a nonzero radius and both
      // coordinates nonzero. If anything is missing, including a point exactly on the equator or
      // the prime meridian, the screen falls back to add mode, hides delete and clears the name.
      if (!TextUtils.isEmpty(placeID) && (latitude != 0) && (longitude != 0) &&
          !TextUtils.isEmpty(mGeofenceName) && (radius != 0)) {
        delete.setVisibility(View.VISIBLE);
        mTxtGeofenceAction.setText(getResources().getString(R.string.edit_geofence));
        mImgGeofenceAction.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit_location));
        this.setTitle(getResources().getString(R.string.edit_geofence));

        mEtGeofenceName.setText(mGeofenceName);
        mEtGeofenceName.setSelection(mEtGeofenceName.getText().length());

        radiusSeekBar = findViewById(R.id.seekBar1);
        // Recomputed because the intent radius replaced the default. For 1000 m: (3280.84 - 500) /
        // 100.6 = 27.6, truncated to 27. Releasing the bar at 27 would give 500 + 27 * 100.6 =
        // 3216 ft, or 980 m, not 1000 m. The radius field itself changes only when the user
        // releases the bar.
        progress = (int)((radius * 3.28084 - 500) / 100.6);
        if (LogWriter.isValidLevel(Log.DEBUG)) {
          LogWriter.write("Place progress : " + progress);
        }
        radiusSeekBar.setProgress(progress);
      } else {
        delete.setVisibility(View.GONE);
        mGeofenceName = "";
        mTxtGeofenceAction.setText(getResources().getString(R.string.add_geofence));
        mImgGeofenceAction.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_geofence));
        this.setTitle(getResources().getString(R.string.add_geofence));
      }
    } else {
      mGeofenceName = "";
      mTxtGeofenceAction.setText(getResources().getString(R.string.add_geofence));
      mImgGeofenceAction.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_geofence));
      this.setTitle(getResources().getString(R.string.add_geofence));

      delete.setVisibility(View.GONE);
    }

    // Must run after the extras are read, because the map-ready callback draws from latitude,
    // longitude and radius.
    configureMap();

    radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // Progress becomes feet and then meters: progress 0 gives 500 ft = 152 m, and progress 100
        // gives 10560 ft = 3218 m. The km and mile values are only logged.
        int progress_in_feet = (int)(500 + (progress * 100.6));
        int radius_in_meter = (int)(progress_in_feet / 3.28084);
        float radius_in_km = (float)(progress_in_feet / 3280.84);
        float radius_in_mile = (float)(progress_in_feet / 5280);
        if (LogWriter.isValidLevel(Log.DEBUG)) {
          LogWriter.write(
              "AddGeofenceActivity : Seekbar : feet : " + progress_in_feet + ", meter : " +
                  radius_in_meter + ", km : " + radius_in_km + ", Mile : " + radius_in_mile);
        }

        radius = radius_in_meter;
        if (isMapReady) {
          // clear() removes the old circle and marker. They are rebuilt with the new radius from
          // the same source loadMap uses. If no location is known yet, drawing waits for the first
          // device fix.
          map.clear();

          if ((longitude == 0) && (latitude == 0)) {
            setCurrentDeviceLoation();
          } else {
            setLocationFromLatLog();
          }

          // Each quarter of the range zooms out one level: progress 0–24 uses zoom 15, 25–49 uses
          // 14, 50–74 uses 13 and 75–100 uses 12. A value above 100 leaves the camera where the
          // redraw put it.
          if (location != null) {
            if (progress < 25) {
              map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15f));
            } else if ((progress >= 25) && (progress < 50)) {
              map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 14f));
            } else if ((progress >= 50) && (progress < 75)) {
              map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 13f));
            } else if ((progress >= 75) && (progress <= 100)) {
              map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 12f));
            }
          }
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      }
    });
  }

  /**
   * Title-less dialog with a transparent background, closed by tapping its content view or outside
   * it. The dismiss is skipped when the activity is finishing or destroyed, so a dialog whose
   * window has gone is not touched.
   */
  private void onCoachMarkGeo() {
    final Dialog coachMarkDialog = new Dialog(this);
    coachMarkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    coachMarkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    coachMarkDialog.setContentView(R.layout.coach_mark_geofence);
    coachMarkDialog.setCanceledOnTouchOutside(true);

    coachMarkDialog.findViewById(R.id.coach_mark_master_view_geo)
        .setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (!Helper.isFinishingOrIsDestroyed(AddGeofenceActivity.this) &&
                null != coachMarkDialog &&
                coachMarkDialog.isShowing()) {
              coachMarkDialog.dismiss();
            }
          }
        });

    coachMarkDialog.show();
  }

  private void configureMap() {
    SupportMapFragment mapFrag =
        (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.geofence_map);

    // map stays null until this callback runs. Code that uses it elsewhere must check isMapReady
    // or map != null first.
    mapFrag.getMapAsync(new OnMapReadyCallback() {
      @Override
      public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        isMapReady = true;
        map.getUiSettings().setZoomControlsEnabled(true);
        map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
          @Override
          public boolean onMyLocationButtonClick() {
            final LocationManager manager =
                (LocationManager)AddGeofenceActivity.this.getSystemService(
                    Context.LOCATION_SERVICE);
            // Only the network provider is checked; when it is off, the user is offered the
            // location settings screen. Both paths return false, which lets the map still run its
            // default my-location behaviour of moving the camera.
            if (!manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
              enableGPSDialog();
              return false;
            }
            return false;
          }
        });
        loadMap();
      }
    });
  }

  /**
   * Settings are opened for GPS_ENABLE_REQUEST so that onActivityResult can re-check the provider
   * and retry the device location when the user returns.
   */
  private void enableGPSDialog() {
    AlertDialog.Builder gpsPopUp = new AlertDialog.Builder(this);
    gpsPopUp.setIcon(getResources().getDrawable(R.drawable.ic_gps_fixed_black));
    gpsPopUp.setTitle(getResources().getString(R.string.location_service_disable));
    gpsPopUp.setMessage(getResources().getString(R.string.enable_gps_msg));

    gpsPopUp.setPositiveButton(getResources().getString(R.string.enable),
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(myIntent, GPS_ENABLE_REQUEST);
            dialog.dismiss();
          }
        });

    gpsPopUp.setNegativeButton(getResources().getString(R.string.cancel),
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });

    AlertDialog alert = gpsPopUp.create();
    alert.show();
  }

  private void loadMap() {
    try {
      // Clears earlier shapes, then picks the device location when no coordinates are known, or
      // the stored coordinates otherwise. Any exception here is swallowed. Because the tap
      // listener is registered in the same try block, an exception thrown before it leaves taps
      // unhandled.
      map.clear();
      if ((longitude == 0) && (latitude == 0)) {
        setCurrentDeviceLoation();
      } else {
        setLocationFromLatLog();
      }
      map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
          updateMapLatng(latLng);
        }
      });
    } catch (Exception e) {
    }
  }

  /**
   * Handles a map tap. The tapped point becomes the geofence centre, and placeName is
   * reverse-geocoded through Helper.getAddress. setLocationFromLatLog then adds the marker, opens
   * the info window and moves the camera to the new point.
   */
  private void updateMapLatng(LatLng latLng) {
    map.clear();
    location = latLng;
    latitude = location.latitude;
    longitude = location.longitude;
    placeName = Helper.getAddress(AddGeofenceActivity.this, latitude, longitude);
    if (LogWriter.isValidLevel(Log.DEBUG)) {
      LogWriter.write("onMapClick latlong : " + location.toString() + ", Place updated ::" + placeName);
    }
    setLocationFromLatLog();
  }

  private void setCurrentDeviceLoation() {
    // Permission is requested only when neither fine nor coarse location is granted. Once any
    // permission is granted and the map is ready, onRequestPermissionsResult calls this method
    // again. With permission in place, the my-location layer is switched on and the first fix
    // becomes the centre.
    if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
        PackageManager.PERMISSION_GRANTED) &&
        (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED)) {
      ArrayList<String> permissions = new ArrayList<String>();
      permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
      permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
      if (!permissions.isEmpty()) {
        ActivityCompat.requestPermissions(AddGeofenceActivity.this,
            permissions.toArray(new String[permissions.size()]),
            REQUEST_GET_DEVICE_LOCATION);
      }
    } else {
      if (!map.isMyLocationEnabled()) {
        map.setMyLocationEnabled(true);
      }
      map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location myLocation) {
          // Null fixes are ignored. Storing the fix in latitude and longitude means later seek-bar
          // redraws go through setLocationFromLatLog instead of waiting for another fix.
          if (isMyLocationSet == false && myLocation != null) {
            isMyLocationSet = true;
            latitude = myLocation.getLatitude();
            longitude = myLocation.getLongitude();
            location = new LatLng(latitude, longitude);
            map.addCircle(new CircleOptions()
                .center(location)
                .radius(radius)
                .strokeColor(ContextCompat.getColor(AddGeofenceActivity.this, R.color.stroke_color))
                .strokeWidth(3)
                .fillColor(1720695539));

            map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
              @Override
              public View getInfoContents(Marker marker) {
                View view = getLayoutInflater().inflate(R.layout.marker_info_view, null);
                TextView markerInfo = (TextView)view;
                // Shows the stored place name when there is one. Otherwise it geocodes a name for
                // later windows, but this window shows only the coordinates.
                if (!TextUtils.isEmpty(placeName) &&
                    !placeName.equals(getResources().getString(R.string.add_geofence))) {
                  markerInfo.setText(getResources().getString(R.string.place) +
                      " : " + placeName + "\n" +
                      getResources().getString(R.string.longitide) +
                      " : " + longitude + "\n" +
                      getResources().getString(R.string.latitude) +
                      " : " + latitude);
                } else {
                  placeName = Helper.getAddress(AddGeofenceActivity.this, latitude, longitude);
                  markerInfo.setText(getResources().getString(R.string.longitide) +
                      " : " + longitude + "\n" +
                      getResources().getString(R.string.latitude) +
                      " : " + latitude);
                }
                return view;
              }

              @Override
              public View getInfoWindow(Marker marker) {
                return null;
              }
            });
            map.addMarker(new MarkerOptions()
                .position(location)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)))
                .showInfoWindow();

            map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15f));
          }
        }
      });
    }
  }

  /**
   * Draws the geofence from the current fields: a circle of radius meters centred on
   * latitude/longitude, a red marker with its info window opened at once, and a camera move to
   * zoom 15. It does not clear the map; callers do that first when old shapes must go.
   */
  private void setLocationFromLatLog() {
    if (LogWriter.isValidLevel(Log.DEBUG)) {
      LogWriter.write("latitude : " + latitude + " , longitude : " + longitude);
    }

    location = new LatLng(latitude, longitude);
    map.addCircle(new CircleOptions()
        .center(location)
        .radius(radius)
        .strokeColor(ContextCompat.getColor(AddGeofenceActivity.this, R.color.stroke_color))
        .strokeWidth(3)
        .fillColor(1720695539));

    map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
      @Override
      public View getInfoContents(Marker marker) {
        View view = getLayoutInflater().inflate(R.layout.marker_info_view, null);
        TextView markerInfo = (TextView)view;
        // Unlike the device-location adapter, both branches show the place line. When placeName is
        // empty or still the default label, it is first filled from Helper.getAddress.
        if (!TextUtils.isEmpty(placeName) &&
            !placeName.equals(getResources().getString(R.string.add_geofence))) {
          markerInfo.setText(getResources().getString(R.string.place) +
              " : " + placeName + "\n" +
              getResources().getString(R.string.longitide) +
              " : " + longitude + "\n" +
              getResources().getString(R.string.latitude) +
              " : " + latitude);
        } else {
          placeName = Helper.getAddress(AddGeofenceActivity.this, latitude, longitude);
          markerInfo.setText(getResources().getString(R.string.place) +
              " : " + placeName + "\n" +
              getResources().getString(R.string.longitide) +
              " : " + longitude + "\n" +
              getResources().getString(R.string.latitude) +
              " : " + latitude);
        }
        return view;
      }

      @Override
      public View getInfoWindow(Marker marker) {
        return null;
      }
    });
    map.addMarker(new MarkerOptions().position(location)
        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)))
        .showInfoWindow();

    map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15f));
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The GPS branch below is a separate if, but the three request codes differ, so at most one
    // branch handles a given result.
    if (requestCode == PLACE_SETTING_CALLBACK) {
      placeNameFromSetting = data.getStringExtra("place_name_setting");
      placeMembersListFromSetting = data.getStringArrayListExtra("place_memberslist_setting");
      if (LogWriter.isValidLevel(Log.DEBUG)) {
        LogWriter.write("placeNameFromSetting : " + placeNameFromSetting +
            " , placeMembersListFromSetting : " + placeMembersListFromSetting);
      }
    } else if (requestCode == REQUEST_CODE_AUTOCOMPLETE) {
      // On success, the chosen place's name replaces placeName and the title, and the map is
      // cleared and redrawn at its coordinates. A cancelled search matches neither branch and
      // changes nothing.
      if (resultCode == RESULT_OK) {
        Place place = Autocomplete.getPlaceFromIntent(data);
        placeName = place.getName();
        this.setTitle(place.getName());
        LatLng latlong = place.getLatLng();
        latitude = latlong.latitude;
        longitude = latlong.longitude;
        map.clear();
        setLocationFromLatLog();
      } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
        Status status = Autocomplete.getStatusFromIntent(data);
        LogWriter.write("status : " + status.getStatusMessage());
      }
    }
    // The result code from the settings screen is not used. The network provider is checked again,
    // and the device location is retried only if that provider is now enabled.
    if (requestCode == GPS_ENABLE_REQUEST) {
      if (LogWriter.isValidLevel(Log.DEBUG)) {
        LogWriter.write("GPS ResultSet() : resultCode : " + resultCode);
      }
      final LocationManager manager =
          (LocationManager)AddGeofenceActivity.this.getSystemService(Context.LOCATION_SERVICE);
      if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
        setCurrentDeviceLoation();
      }
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.geofence_add) {
      // Add and update both need a non-empty name in the field before anything is checked or sent.
      if ((TextUtils.isEmpty(mEtGeofenceName.getText().toString()))) {
        Helper.showAlertMessage("", getResources().getString(R.string.enter_geofence_name),
            Toast.LENGTH_LONG, this);
      } else {
        addOrEditPlace();
      }
    } else if (v.getId() == R.id.geofence_delete) {
      // The delete button is visible only in edit mode, so placeID is normally set here. The item
      // is built from the current fields, but the delete request itself sends only the id.
      GeofenceItem geofenceObject = new GeofenceItem();
      geofenceObject.setDistance(radius);
      geofenceObject.setLatitude(latitude);
      geofenceObject.setLongitude(longitude);
      geofenceObject.setName(mGeofenceName);
      geofenceObject.setId((!TextUtils.isEmpty(placeID) ? placeID : ""));
      askForConfirmation(placeID, geofenceObject);
    }
  }

  /**
   * The request is sent only after OK. Cancel, back or tapping outside closes the dialog without
   * contacting the service.
   */
  private void askForConfirmation(final String placeId, final GeofenceItem geofenceObject) {
    AlertDialog.Builder confirmation = new AlertDialog.Builder(this);
    confirmation.setTitle(getResources().getString(R.string.confirm_delete))
        .setIcon(getResources().getDrawable(R.drawable.ic_delete))
        .setMessage(getResources().getString(R.string.delete_geofence))
        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            deleteGeofence(placeId, geofenceObject);
          }
        })
        .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .setCancelable(true);
    AlertDialog alert = confirmation.create();
    alert.show();
  }

  private void addOrEditPlace() {
    // Connectivity is checked before the location, so an offline user sees the network alert even
    // when no spot is chosen.
    if (!Connectivity.isConnected(this)) {
      Connectivity.showNetworkAlertMessage(this);
    } else if ((latitude == 0) && (longitude == 0)) {
      Helper.showAlertMessage("", getResources().getString(R.string.select_location),
          Toast.LENGTH_LONG, AddGeofenceActivity.this);
    } else {
      startProgressDialog();
      // Converts meters to kilometres for the request; for example, 152 m becomes 0.152. The field
      // stays in meters; the kilometre value becomes the distance in the returned GeofenceItem.
      final double radiusKm = radius / 1000;
      // The typed name is used; the earlier name is only a fallback for an empty field, which
      // onClick already rules out for the add button.
      mGeofenceName =
          !TextUtils.isEmpty(mEtGeofenceName.getText().toString()) ?
              mEtGeofenceName.getText().toString() :
              mGeofenceName;
      if (LogWriter.isValidLevel(Log.DEBUG)) {
        LogWriter.write("Auth id ::: ****" +
            "\nUserName :: " + Config.getValue(Config.EMAIL_ID) +
            "\nPassword :: ****" +
            "\nIMEI :: " + Config.getUserId() +
            "\nLatitude :: " + latitude +
            "\nLongitude :: " + longitude +
            "\nradius in KM:: " + radiusKm +
            "\nName :: " + mGeofenceName +
            "\nid :: " + placeID);
      }
      ApiUtils.getSafeMonitorService()
          .addGeofenceResponce(Config.getAuthId(),
              Config.getValue(Config.EMAIL_ID),
              Config.getValue(Config.USER_PASS),
              Config.getUserId(),
              latitude,
              longitude,
              radiusKm,
              mGeofenceName,
              (!TextUtils.isEmpty(placeID) ? placeID : ""))
          .enqueue(new Callback<UpdateGeofenceResponce>() {
            @Override
            public void onResponse(Call<UpdateGeofenceResponce> call,
                                   Response<UpdateGeofenceResponce> response) {
              // The dialog is closed before any check, so it never stays up. A non-2xx reply or a
              // null body returns without any message.
              stopProgressDialog();
              if (!response.isSuccessful()) {
                return;
              }
              if (response.body() != null) {
                boolean isErrorResponse =
                    ErrorHandler.isErrorResponse("",
                        response.body().getStatus());
                // ErrorHandler decides from the reply's status field. The server's reason text is
                // shown in both the success and the error case.
                if (!isErrorResponse) {
                  Helper.showAlertMessage("", response.body().getReason(), Toast.LENGTH_LONG,
                      AddGeofenceActivity.this);
                  // If the activity was stopped while the request ran, the message is still shown,
                  // but no result is set and the activity is not finished.
                  if (isActivityActive) {
                    if (TextUtils.isEmpty(placeID)) {
                      GeofenceItem geofenceObject = new GeofenceItem();
                      geofenceObject.setDistance(radiusKm);
                      geofenceObject.setLatitude(latitude);
                      geofenceObject.setLongitude(longitude);
                      geofenceObject.setName(mGeofenceName);
                      // Inside this branch placeID is empty, so the new id always comes from the
                      // reply's data object.
                      geofenceObject.setId((TextUtils.isEmpty(placeID) ?
                          response.body().getData().getId() :
                          placeID));

                      Intent result = new Intent();
                      result.putExtra("geofence_object", geofenceObject);
                      setResult(RESULT_OK, result);
                    } else {
                      if (LogWriter.isValidLevel(Log.DEBUG)) {
                        LogWriter.write("Updating object... \n" +
                            "Geofence :: Id :" + placeID + "\tradius : " + radiusKm + "\tlat/long : " +
                            latitude +
                            "/" + longitude + "\tName : " + mGeofenceName);
                      }

                      // For an edit, the existing id is kept and the item carries the updated
                      // name, centre and kilometre radius. Both branches return it under
                      // "geofence_object" with RESULT_OK.
                      GeofenceItem geofenceObject = new GeofenceItem();
                      geofenceObject.setDistance(radiusKm);
                      geofenceObject.setLatitude(latitude);
                      geofenceObject.setLongitude(longitude);
                      geofenceObject.setName(mGeofenceName);
                      geofenceObject.setId(placeID);

                      Intent result = new Intent();
                      result.putExtra("geofence_object", geofenceObject);
                      setResult(RESULT_OK, result);
                    }
                    AddGeofenceActivity.this.finish();
                  }
                } else {
                  Helper.showAlertMessage("", response.body().getReason(), Toast.LENGTH_LONG,
                      AddGeofenceActivity.this);
                }
              }
            }

            @Override
            public void onFailure(Call<UpdateGeofenceResponce> call, Throwable t) {
              stopProgressDialog();
              Helper.showAlertMessage("",
                  getResources().getString(R.string.failed_adding_geofence),
                  Toast.LENGTH_LONG, AddGeofenceActivity.this);
            }
          });
    }
  }

  /**
   * Mirrors addOrEditPlace: a connectivity check, a progress dialog, then an asynchronous call.
   * The geofenceObject argument is not used by the request.
   */
  private void deleteGeofence(String placeId, final GeofenceItem geofenceObject) {
    if (!Connectivity.isConnected(this)) {
      Connectivity.showNetworkAlertMessage(this);
    } else {
      startProgressDialog();
      ApiUtils.getSafeMonitorService()
          .deleteGeofenceResponce(Config.getAuthId(),
              Config.getValue(Config.EMAIL_ID),
              Config.getValue(Config.USER_PASS),
              Config.getUserId(),
              placeId)
          .enqueue(new Callback<UpdateGeofenceResponce>() {
            @Override
            public void onResponse(Call<UpdateGeofenceResponce> call,
                                   Response<UpdateGeofenceResponce> response) {
              stopProgressDialog();
              if (!response.isSuccessful()) {
                return;
              }
              if ((response.body() != null)) {
                boolean isErrorResponse =
                    ErrorHandler.isErrorResponse("",
                        response.body().getStatus());
                // On success, the deleted id is returned under "geofence_placeId" and the activity
                // finishes. An error status or a failed call only closes the dialog, with no
                // message.
                if (!isErrorResponse) {
                  Intent result = new Intent();
                  // Uses the placeID field. askForConfirmation received the same field value as
                  // placeId, so the id sent and the id returned match.
                  result.putExtra("geofence_placeId", placeID);
                  setResult(RESULT_OK, result);
                  Helper.showAlertMessage("", response.body().getReason(), Toast.LENGTH_LONG,
                      AddGeofenceActivity.this);
                  AddGeofenceActivity.this.finish();
                }
              }
            }

            @Override
            public void onFailure(Call<UpdateGeofenceResponce> call, Throwable t) {
              stopProgressDialog();
            }
          });
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.search_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    // Returns true for every item, handled or not, so menu events never propagate further.
    switch (menuItem.getItemId()) {
      case R.id.action_search_place:
        openAutocompleteActivity();
        break;
      case android.R.id.home:
        this.onBackPressed();
        break;
    }
    return true;
  }

  private void openAutocompleteActivity() {
    // Search opens only once the map exists, because the autocomplete result handler clears and
    // redraws map.
    if (null != map) {
      // The Places client is initialized at most once per process. The Base64 string is decoded as
      // UTF-8 and passed to Places.initialize only when it has not been initialized yet.
      if (!Places.isInitialized()) {
        String encodedValue = "QUl6YVN5Q0puSi1UbjI3aXM2ZGhyeUtFandPNWR4Sk9ocWlfd2lV";
        byte[] data = Base64.decode(encodedValue, 0);
        String decodedValue = new String(data, StandardCharsets.UTF_8);
        Places.initialize(getApplicationContext(), decodedValue);
      }

      // Set the fields to specify which types of place data to return.
      List<com.google.android.libraries.places.api.model.Place.Field> fields =
          Arrays.asList(com.google.android.libraries.places.api.model.Place.Field.ID,
              com.google.android.libraries.places.api.model.Place.Field.NAME,
              com.google.android.libraries.places.api.model.Place.Field.LAT_LNG,
              com.google.android.libraries.places.api.model.Place.Field.ADDRESS);
      // Start the autocomplete intent.
      Intent intent =
          new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).build(this);
      startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    // One granted entry is enough, since the location layer works with either coarse or fine
    // access.
    boolean isPermitted = false;
    for (int result : grantResults) {
      if (result == PackageManager.PERMISSION_GRANTED) {
        isPermitted = true;
        break;
      }
    }
    switch (requestCode) {
      case REQUEST_GET_DEVICE_LOCATION: {
        // If the map is not ready yet, nothing is retried here. loadMap calls
        // setCurrentDeviceLoation itself when the map arrives and finds no coordinates.
        if (isPermitted && isMapReady) {
          setCurrentDeviceLoation();
        }
        break;
      }
      default: {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    isActivityActive = true;
  }

  @Override
  public final void onStop() {
    super.onStop();
    isActivityActive = false;
  }

  /**
   * A new dialog is built only when none is showing and the activity is alive, so overlapping
   * requests do not stack dialogs.
   */
  private void startProgressDialog() {
    if (!Helper.isFinishingOrIsDestroyed(AddGeofenceActivity.this) &&
        (progressDialog == null || !progressDialog.isShowing())) {
      progressDialog =
          Helper.getProgressDialog(AddGeofenceActivity.this, "", "", Helper.PROGRESS_DIALOG_TRANSPERENT);
      if (progressDialog != null) {
        progressDialog.show();
      }
    }
  }

  /**
   * Dismissal errors are logged rather than thrown. The field is always reset to null, so the next
   * startProgressDialog creates a fresh dialog.
   */
  public void stopProgressDialog() {
    try {
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    } catch (Exception e) {
      LogWriter.err(e);
    } finally {
      progressDialog = null;
    }
  }

}
