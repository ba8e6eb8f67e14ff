/*
 * Shows one day of location history on a Google map, with a seek bar and next/previous buttons to
 * step through the points in order. Opening the view requests the records from local midnight
 * today to one day later. The date button, or stepping past either end of the list, requests
 * another day through getLocationsForDay. Each successful answer replaces mLocationList and goes
 * to setMarkersOnMap, which clears the map, sorts the points, draws one marker per point and
 * leaves the last one selected. The seek bar, buttons and marker clicks share
 * selectedLocationsIndex, locationIdList and markerHashMap, and the map may become ready before or
 * after the data arrives.
 */
package com.elrolix.minor.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elrolix.minor.R;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.GetLocationResponce;
import com.elrolix.minor.networkresponce.LocationItem;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Connectivity;
import com.elrolix.minor.util.ErrorHandler;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationMapFragment extends Fragment implements OnMapReadyCallback, SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private Resources res;
    private Button mBtnSelectAndDisplayDate;
    private Date selectedDate;
    private GoogleMap mGoogleMap;
    private SeekBar mSeekBar;
    private ImageView mBtnNextLocation;
    private ImageView mBtnPreviousLocation;
    /**
     * Marker titles use a 12-hour clock with an AM/PM suffix, built from each point's time in
     * milliseconds.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
    /**
     * Maps each marker key ("0", "1", …) to its marker, so focusOnMarker can find a marker from
     * selectedLocationId.
     */
    private HashMap<String, Marker> markerHashMap;
    private boolean gMapReady = false;
    /**
     * Holds the position of the selected point in the sorted list, or -1 when none is selected.
     * The seek bar, both buttons and marker clicks all read and write it.
     */
    private int selectedLocationsIndex = -1;
    private String selectedLocationId;
    private ArrayList<String> locationIdList;
    /**
     * Starts empty so onMapReady has nothing to draw if no answer has arrived yet. Later it holds
     * the list from the latest successful response, which setMarkersOnMap may sort in place.
     */
    private ArrayList<LocationItem> mLocationList = new ArrayList<>();

    public static LocationMapFragment newInstance() {
        return new LocationMapFragment();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // The data request starts here, before getMapAsync has called back, so the response can
        // come first and is drawn later by onMapReady.
        final View v = inflater.inflate(R.layout.fragment_map, container, false);
        initControls(v);
        setTodayData();
        return v;
    }

    private void initControls(View v) {
        // Falls back to the application-wide context's resources when the fragment has no
        // activity.
        res = (getActivity() == null) ? SafeMinor.getContext().getResources() : getActivity().getResources();
        selectedDate = new Date(System.currentTimeMillis());
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.location_details_map);
        mSeekBar = v.findViewById(R.id.seekBar_location);
        mBtnNextLocation = v.findViewById(R.id.next_location);
        mBtnPreviousLocation = v.findViewById(R.id.previous_location);
        mBtnSelectAndDisplayDate = v.findViewById(R.id.date_select);
        mBtnSelectAndDisplayDate.setText(res.getString(R.string.today));
        mBtnSelectAndDisplayDate.setBackgroundColor(res.getColor(R.color.colorPrimaryDark));
        // onMapReady runs later on this fragment, once the map is ready.
        mapFragment.getMapAsync(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        mBtnNextLocation.setOnClickListener(this);
        mBtnPreviousLocation.setOnClickListener(this);
        mBtnSelectAndDisplayDate.setOnClickListener(this);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mGoogleMap = googleMap;
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(true);
        gMapReady = true;
        // Points that arrived before the map are drawn now.
        if (mLocationList != null && !mLocationList.isEmpty()) setMarkersOnMap(mLocationList);
    }

    private void setTodayData() {
        long startTime = getStartTime();

        // Requests one full day, from local midnight today to local midnight tomorrow, as
        // millisecond strings.
        getLocationListResponse(String.valueOf(startTime), String.valueOf(startTime + DateUtils.DAY_IN_MILLIS));
    }

    private void getDataFromActivity() {
        if (getArguments() != null) {
            mLocationList = (ArrayList<LocationItem>) getArguments().getSerializable("LocationList");
            if (LogWriter.isValidLevel(Log.DEBUG))
                LogWriter.write("getArguments() :: location count: " + mLocationList.size());
        }
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Only drags by the user act here. Progress set from code arrives with fromUser false, so
        // the setProgress calls elsewhere don't loop back into this method.
        if (locationIdList != null && fromUser) {
            selectedLocationId = locationIdList.get(progress);
            focusOnMarker();
            selectedLocationsIndex = progress;
            toggleNavigatorColors(progress == 0, progress == (locationIdList.size() - 1));
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {

    }

    private void setMarkersOnMap(final ArrayList<LocationItem> locations) {
            // Each redraw starts with new key tables, so keys from an earlier day never point at
            // removed markers.
            markerHashMap = new HashMap<>();
            locationIdList = new ArrayList<>();
        selectedLocationsIndex = -1;
        // The bar stays disabled unless the list holds at least two points and the map is present.
        mSeekBar.setEnabled(false);
        if (gMapReady)
            mGoogleMap.clear();
        if (locations.size() > 0) {
            // A single point leaves the seek bar disabled, and so does a list that came before the
            // map, until onMapReady draws it. Its maximum is size - 1, so progress maps straight
            // to a list index.
            if (locations.size() > 1) {
                mSeekBar.setEnabled(mGoogleMap != null);
                mSeekBar.setMax(locations.size() - 1);
                Collections.sort(locations, LocationItem.locationItemComparator);
            }
            int size = locations.size();
            // Markers are keyed by String.valueOf(i), and locationIdList holds the same keys in
            // order, so indexOf(id) equals the position in the sorted list. Nothing is added while
            // mGoogleMap is null; onMapReady draws the list again.
            for (int i = 0; i < size; i++) {
                LocationItem item = locations.get(i);
                final double lat = item.getLatitude();
                final double lon = item.getLongitude();
                long time = item.getTime();
                LatLng loc = new LatLng(lat, lon);
                String titleString = timeFormat.format(new Date(time));
                if (mGoogleMap != null) {
                    Marker marker = mGoogleMap.addMarker(new MarkerOptions().position(loc).title(titleString));
                    marker.showInfoWindow();

                    // This runs for every marker, so only the last pass counts. It leaves the
                    // previous button highlighted only when there is exactly one point, and the
                    // next button always highlighted, because the last point ends up selected.
                    toggleNavigatorColors(i == 0, i == (size - 1));
                    selectedLocationsIndex = i;
                    if (i == (locations.size() - 1)) {
                        mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(15.0f));
                        // The 1 ms animation makes the move to the newest point nearly instant,
                        // whereas focusOnMarker uses 2000 ms.
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(loc),
                                1, null);
                    }
                    mSeekBar.setProgress(selectedLocationsIndex);
                    locationIdList.add(String.valueOf(i));
                    markerHashMap.put(String.valueOf(i), marker);
                }
            }

            if (mGoogleMap != null) {
                mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // Searches every key for the tapped marker and turns the match into a list
                        // index. If no marker matches, the previous selection is kept.
                        for (final String id : markerHashMap.keySet()) {
                            if (marker.equals(markerHashMap.get(id))) {
                                selectedLocationsIndex = locationIdList.indexOf(id);
                                selectedLocationId = locationIdList.get(selectedLocationsIndex);
                            }
                        }
                        mSeekBar.setProgress(selectedLocationsIndex);
                        toggleNavigatorColors(selectedLocationsIndex == 0, (selectedLocationsIndex == locationIdList.size() - 1));
                        // Returning false lets the map run its default marker-click handling,
                        // which centres on the marker and opens its info window.
                        return false;
                    }
                });
                mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        if (LogWriter.isValidLevel(Log.DEBUG))
                            LogWriter.write("googleMap.onInfoWindowClick :: [marker: " + marker.toString() + "]");
                        final Intent intent = new Intent(getActivity(), AlertInfoActivity.class);
                        // The details come from the current selection rather than from the tapped
                        // marker. After a marker click the two are the same, because that click
                        // sets selectedLocationsIndex.
                        LocationItem locationItem = locations.get(selectedLocationsIndex);
                        intent.putExtra("map_title", "Location");
                        intent.putExtra("map_place_name", locationItem.getPlaceId());
                        intent.putExtra("location_object", locationItem);
                        intent.putExtra("map_range", locationItem.getRange());
                        intent.putExtra("map_lat", locationItem.getLatitude());
                        intent.putExtra("map_lag", locationItem.getLongitude());
                        startActivity(intent);
                    }
                });
            }
        } else {
            // An empty day shows an alert and highlights both buttons. locationIdList is then
            // empty with selectedLocationsIndex at -1, so next and previous both go straight to
            // fetching another day.
            Helper.showAlertMessage("", getActivity().getResources().getString(R.string.no_location_history_for_day), 1, getActivity());
            toggleNavigatorColors(true, true);
        }
    }

    private void focusOnMarker() {
        if (gMapReady) {
            // Relies on selectedLocationId being a key that setMarkersOnMap stored in
            // markerHashMap for the current day.
            Marker marker = markerHashMap.get(selectedLocationId);
            mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(15.0f));
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()),
                    2000, null);
            marker.showInfoWindow();
        }
    }

    /**
     * Moves to the next point. At the last point, it asks for the following day instead, keeping
     * the time of day from selectedDate, and only if that moment is not in the future. When
     * selectedDate is still the time of opening, today plus one day is later than now, so nothing
     * is fetched.
     */
    private void showNextLocation() {
        if (locationIdList != null) {
            if (selectedLocationsIndex < (locationIdList.size() - 1)) {
                selectedLocationsIndex++;
                selectedLocationId = locationIdList.get(selectedLocationsIndex);
                focusOnMarker();
                mSeekBar.setProgress(selectedLocationsIndex);
                toggleNavigatorColors(false, selectedLocationsIndex == locationIdList.size() - 1);
            } else {
                Calendar calNext = Calendar.getInstance();
                calNext.setTime(selectedDate);
                calNext.add(Calendar.DATE, 1);

                if (calNext.getTimeInMillis() <= System.currentTimeMillis() && gMapReady) {
                    getLocationsForDay(calNext.getTime());
                }
            }
        }
    }

    /**
     * Moves to the previous point. At the first point, or when the list is empty, it loads the day
     * before selectedDate once the map is ready. Unlike the date picker, this path checks no
     * earliest date.
     */
    private void showPreviousLocation() {
        if (locationIdList != null) {
            if (selectedLocationsIndex > 0) {
                selectedLocationsIndex--;
                selectedLocationId = locationIdList.get(selectedLocationsIndex);
                focusOnMarker();
                mSeekBar.setProgress(selectedLocationsIndex);
                toggleNavigatorColors(selectedLocationsIndex == 0, false);
            } else {
                if (gMapReady) {

                    Calendar calPrev = Calendar.getInstance();
                    calPrev.setTime(selectedDate);
                    calPrev.add(Calendar.DATE, -1);
                    getLocationsForDay(calPrev.getTime());
                }
            }
        }
    }

    /**
     * Each flag highlights its button in the red colour when true, marking that the selection sits
     * at that end of the list. Otherwise the button gets the dark primary colour.
     */
    private void toggleNavigatorColors(boolean previousState, boolean nextState) {
        mBtnPreviousLocation.setBackgroundColor(previousState ? res.getColor(R.color.color_primary_rascal_red) : res.getColor(R.color.colorPrimaryDark));
        mBtnNextLocation.setBackgroundColor(nextState ? res.getColor(R.color.color_primary_rascal_red) : res.getColor(R.color.colorPrimaryDark));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.next_location:
                showNextLocation();
                break;
            case R.id.previous_location:
                showPreviousLocation();
                break;
            case R.id.date_select:
                pickDateAndShowData();
                break;
        }
    }

    private void pickDateAndShowData() {
        if (selectedDate != null) {
            final Calendar calSelected = Calendar.getInstance();
            calSelected.setTime(selectedDate);
            // The picker opens on the day currently shown, taken from selectedDate.
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // DatePicker reports months from 0, while the "d-M-yyyy" pattern expects 1 to
                    // 12, so the month is moved up by one before parsing.
                    ++monthOfYear;
                    final SimpleDateFormat dashSeparatedDateFormat = new SimpleDateFormat("d-M-yyyy", Locale.US);
                    Date date = new Date();
                    try {
                        // Parsing gives local midnight of the chosen day. If parsing fails, date
                        // keeps the moment it was created.
                        date = dashSeparatedDateFormat.parse(dayOfMonth + "-" + monthOfYear + "-" + year);
                    } catch (ParseException e) {
                        LogWriter.err(e);
                    }
                    // Local midnight of today is still before now, so today can be picked. The
                    // picker's maximum also blocks later days.
                    if (date.getTime() < System.currentTimeMillis()) {
                        if (gMapReady) {
                            getLocationsForDay(date);
                            calSelected.setTime(date);
                        }

                    }
                }
            }, calSelected.get(Calendar.YEAR), calSelected.get(Calendar.MONTH), calSelected.get(Calendar.DAY_OF_MONTH));

            // The picker allows the last 29 days up to now. Earlier days can only be reached with
            // the previous button.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - (DateUtils.DAY_IN_MILLIS * 29L));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
    }

    private void getLocationsForDay(Date selectedDate) {
        this.selectedDate = selectedDate;
        final SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
        // Formatting to "dd MMMM yyyy" and parsing back drops the time of day, so dateInMillis
        // becomes local midnight of the selected day. If parsing fails it stays 0, and the request
        // covers the first day after the epoch.
        final String inputDateDayMonthYear = dayMonthYearFormat.format(selectedDate);
        long dateInMillis = 0;
        try {
            dateInMillis = dayMonthYearFormat.parse(inputDateDayMonthYear).getTime();
        } catch (ParseException e) {
            LogWriter.err(e);
        }
        long endTime = dateInMillis + DateUtils.DAY_IN_MILLIS;
        // The label is chosen from the day's end. If local midnight after the day is still ahead,
        // the day is today. If it is less than one more day back, the day is yesterday. Otherwise
        // the formatted day-month-year text is shown.
        if (endTime > System.currentTimeMillis()) {
            mBtnSelectAndDisplayDate.setText(R.string.today);
        } else if (endTime + DateUtils.DAY_IN_MILLIS > System.currentTimeMillis()) {
            mBtnSelectAndDisplayDate.setText(R.string.yesterday);
        } else
            mBtnSelectAndDisplayDate.setText(inputDateDayMonthYear);

        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("getLocationsForDay :: start date: " + dateInMillis + ","
                    + "end date: " + endTime);
        getLocationListResponse(String.valueOf(dateInMillis), String.valueOf(endTime));
    }

    private void getLocationListResponse(final String startTime, final String endTime) {
        // Without a connection, this shows an alert and sends no request, so the map keeps its
        // current markers.
        if (!Connectivity.isConnected(getActivity())) {
            Connectivity.showNetworkAlertMessage(getActivity());
        } else {
            // Start and end are millisecond timestamps sent as strings. The auth id and user id
            // come from Config.
            final Call<GetLocationResponce> call = ApiUtils.getSafeMonitorService().getLocationListResponce(Config.getAuthId(), Config.getValue(Config.USERID), 0, 0, startTime, endTime);
            call.enqueue(new Callback<GetLocationResponce>() {
                @Override
                public void onFailure(@NonNull Call<GetLocationResponce> call, @NonNull Throwable t) {
                    if (LogWriter.isValidLevel(Log.INFO))
                        LogWriter.write("Fail : " + t);
                }

                @Override
                public void onResponse(@NonNull Call<GetLocationResponce> call, @NonNull Response<GetLocationResponce> response) {
                    // Transport failures, unsuccessful responses and error statuses leave the
                    // current markers unchanged, as does an answer that comes after the user left
                    // the screen. onFailure only logs.
                    if (response.isSuccessful() && response.body() != null) {
                        if (!(ErrorHandler.isErrorResponse("", response.body().getStatus())) && isAdded()) {
                            final GetLocationResponce.LocationData data = response.body().getData();
                            if (LogWriter.isValidLevel(Log.DEBUG))
                                LogWriter.write("Location Response between [start time,end " +
                                        "time] : [ " + startTime + ","
                                        + endTime + "] : " + response.body().getStatus());
                            if (data != null) {
                                // When the body has no data object, mLocationList keeps the
                                // previous list, and the next line draws it again.
                                mLocationList = data.getLocations();
                            }
                            LocationMapFragment.this.setMarkersOnMap(mLocationList);
                        }
                    }
                }
            });
        }
    }


    private long getStartTime() {
        long nowInMillis = new Date().getTime();
        final long offset = TimeZone.getDefault().getOffset(nowInMillis);
        // The offset turns now into local wall-clock milliseconds, the division floors that to a
        // whole day, and the offset is removed again. For example, at UTC+1 (3,600,000 ms) and
        // 23:00 UTC on day 10, adding the offset gives 00:00 on day 11. Flooring keeps 11 × DAY,
        // and subtracting the offset gives 23:00 UTC on day 10, which is local midnight of day 11.
        long todayStartInAppTimeZone = ((nowInMillis + offset) / DateUtils.DAY_IN_MILLIS) * DateUtils.DAY_IN_MILLIS - offset;
        return todayStartInAppTimeZone;
    }
}
