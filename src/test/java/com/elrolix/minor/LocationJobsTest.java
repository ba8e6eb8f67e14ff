package com.elrolix.minor;

import static com.elrolix.minor.ParentHome.IMEI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.adapter.AdapterGeofence;
import com.elrolix.minor.ui.AddGeofenceActivity;
import com.elrolix.minor.ui.AlertInfoActivity;
import com.elrolix.minor.ui.FeatureTabActivity;
import com.elrolix.minor.ui.GeofenceListActivity;
import com.elrolix.minor.ui.LocationHistoryActivity;
import com.elrolix.minor.ui.LocationListActivity;
import com.elrolix.minor.ui.LocationListFragment;
import com.elrolix.minor.ui.LocationMapFragment;
import com.elrolix.minor.ui.MapActivity;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Helper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Issue 7: location history, the location list and geofences, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {
    private static final long DAY = 24 * 3600_000L;

    @Rule public BackendRule backend = new BackendRule();

    private final long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();

    /** n points of the day, one a minute from one o'clock, at latitude 12.90, 12.91, … and range 20, 21, … metres. */
    private void points(long dayStart, int n) {
        ParentHome.seed(backend);
        for (int i = 0; i < n; i++) {
            backend.server.addLocation(IMEI, dayStart + 3600_000L + 60_000L * i, 12.90 + i / 100.0, 77.6, 20 + i, 3, "");
        }
    }

    /** A geofence the server holds for the child (distance in km, as the app saves it). */
    private void geofence(String id, String name, double latitude, double longitude, double km) {
        ParentHome.seed(backend);
        JsonObject geofence = new JsonObject();
        geofence.addProperty("id", id);
        geofence.addProperty("name", name);
        geofence.addProperty("latitude", latitude);
        geofence.addProperty("longitude", longitude);
        geofence.addProperty("distance", km);
        backend.server.device(IMEI).geofences.add(geofence);
    }

    private static <T extends Fragment> T tab(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static int background(Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    /** Hands a finished screen's result to the screen that started it for a result. */
    private static void returnResult(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    private static void click(RecyclerView list, int position, int id) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
    }

    private static void save(AddGeofenceActivity screen, String name) {
        ((EditText) screen.findViewById(R.id.et_geofence_name)).setText(name);
        screen.findViewById(R.id.geofence_add).performClick();
        BackendRule.idleUntilAnswered();
    }

    private JsonObject savedGeofence() {
        assertEquals(1, backend.server.device(IMEI).geofences.size());
        return backend.server.device(IMEI).geofences.get(0);
    }

    @Test
    public void historyMapShowsTodaysPointsAndStepsThroughPointsAndDays() {
        points(midnight, 3);
        points(midnight - DAY, 2);
        LocationHistoryActivity history = ParentHome.tile(ParentHome.login(backend), R.string.locations);
        GoogleMap map = ParentHome.map(tab(history, LocationMapFragment.class).getChildFragmentManager(), R.id.location_details_map);
        SeekBar seekBar = history.findViewById(R.id.seekBar_location);
        int red = history.getColor(R.color.color_primary_rascal_red);
        assertEquals(3, map.getMarkers().size());
        assertEquals(12.92, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(2, seekBar.getMax());
        assertEquals(2, seekBar.getProgress());
        assertEquals(red, background(history, R.id.next_location));

        history.findViewById(R.id.previous_location).performClick();
        assertEquals(12.91, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(1, seekBar.getProgress());
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 0, true);
        assertEquals(12.90, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(red, background(history, R.id.previous_location));

        // Before the first point comes the day before; after its last point, today again.
        history.findViewById(R.id.previous_location).performClick();
        BackendRule.idleUntilAnswered();
        assertEquals(2, map.getMarkers().size());
        assertEquals(history.getString(R.string.yesterday), text(history, R.id.date_select));
        history.findViewById(R.id.next_location).performClick();
        BackendRule.idleUntilAnswered();
        assertEquals(3, map.getMarkers().size());
        assertEquals(history.getString(R.string.today), text(history, R.id.date_select));

        // A tapped point's info window opens its details.
        map.performMarkerClick(map.getMarkers().get(0));
        assertEquals(0, seekBar.getProgress());
        map.performInfoWindowClick();
        AlertInfoActivity details = ParentHome.start(shadowOf(history).getNextStartedActivity());
        assertEquals(Helper.getDateStrFromMillisNormal(midnight + 3600_000L, "dd MMM yyyy, hh:mm aaa"), text(details, R.id.location_title));
        assertEquals("20" + details.getString(R.string.meters), text(details, R.id.location_accuracy));
        assertEquals(20, ParentHome.map(details.getSupportFragmentManager(), R.id.map).getCircles().get(0).getRadius(), 1e-9);

        // The date picker offers the last 29 days; a day without points says so.
        history.findViewById(R.id.date_select).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(System.currentTimeMillis() - 29 * DAY, picker.getDatePicker().getMinDate(), 60_000);
        LocalDate day = LocalDate.now().minusDays(5);
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendRule.idleUntilAnswered();
        assertEquals(day.format(DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.US)), text(history, R.id.date_select));
        assertEquals(history.getString(R.string.no_location_history_for_day), alertMessage());
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void historyListPagesTenPointsAtATimeAndOpensAPointsDetails() {
        geofence("g1", "School", 12.9, 77.6, 0.5);
        points(midnight, 13);
        backend.server.addLocation(IMEI, midnight + 7200_000L, 12.9, 77.6, 15, 4, "g1");
        LocationHistoryActivity history = ParentHome.tile(ParentHome.login(backend), R.string.locations);
        RecyclerView list = tab(history, LocationListFragment.class).getView().findViewById(R.id.recycler_location_list);
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        BackendRule.idleUntilAnswered();
        assertEquals(14, list.getAdapter().getItemCount());

        // The newest point lies in the geofence: its row and its details name the place.
        assertEquals(history.getString(R.string.inside_geoplace) + " School", ParentHome.texts(list, R.id.location_place).get(0));
        click(list, 0, 0);
        AlertInfoActivity details = ParentHome.start(shadowOf(history).getNextStartedActivity());
        assertEquals("Reached at School", text(details, R.id.location_place));
        assertEquals("15" + details.getString(R.string.meters), text(details, R.id.location_accuracy));

        // Opened with a place but no point, the details show the place on the map.
        details = ParentHome.start(new Intent(history, AlertInfoActivity.class).putExtra("map_place_name", "g1")
                .putExtra("map_lat", 12.9).putExtra("map_lag", 77.6).putExtra("map_range", 500.0));
        assertEquals("Reached at School", text(details, R.id.location_place));
        assertEquals(1, ParentHome.map(details.getSupportFragmentManager(), R.id.map).getMarkers().size());

        // A rebuilt list view starts again from the first page and pages on from there.
        LocationListFragment tab = tab(history, LocationListFragment.class);
        history.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        history.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        BackendRule.idleUntilAnswered();
        list = tab.getView().findViewById(R.id.recycler_location_list);
        assertEquals(10, list.getAdapter().getItemCount());
        scrollToEnd(list);
        assertEquals(14, list.getAdapter().getItemCount());
    }

    /** Scrolls the list up and down to its end again, as a user does to ask for the next page. */
    private static void scrollToEnd(RecyclerView list) {
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        BackendRule.idleUntilAnswered();
    }

    @Test
    public void aPageThatFailedIsAskedForAgainOnTheNextScroll() throws IOException {
        points(midnight, 13);
        for (int i = 0; i < 11; i++) geofence("g" + i, "Place " + i, 12.9, 77.6, 0.5);
        FeatureTabActivity home = ParentHome.login(backend);
        LocationHistoryActivity history = ParentHome.tile(home, R.string.locations);
        LocationListActivity screen = ParentHome.start(new Intent(home, LocationListActivity.class).putExtra(Config.USERID, IMEI));
        GeofenceListActivity geofences = ParentHome.tile(home, R.string.geofence);
        List<RecyclerView> lists = Arrays.asList(tab(history, LocationListFragment.class).getView().<RecyclerView>findViewById(R.id.recycler_location_list),
                screen.recyclerView, geofences.recyclerView);
        Config.setValue(Config.USER_BASE_URL, BackendRule.unreachable());
        for (RecyclerView list : lists) scrollToEnd(list);
        Config.setValue(Config.USER_BASE_URL, backend.server.baseUrl());
        for (RecyclerView list : lists) scrollToEnd(list);
        assertEquals(Arrays.asList(13, 13, 11), Arrays.asList(lists.get(0).getAdapter().getItemCount(),
                lists.get(1).getAdapter().getItemCount(), lists.get(2).getAdapter().getItemCount()));
    }

    @Test
    public void historyLeftBeforeAnEmptyDayIsAnsweredClosesQuietly() {
        Intent open = new Intent(ParentHome.login(backend), LocationHistoryActivity.class);
        // The server answers only once the screen is gone.
        synchronized (backend.server) {
            Robolectric.buildActivity(LocationHistoryActivity.class, open).setup().pause().stop().destroy();
        }
        BackendRule.idleUntilAnswered();
    }

    @Test
    public void locationListPagesOpensAPointOnTheMapAndDrawsThePath() {
        Intent open = new Intent(ParentHome.login(backend), LocationListActivity.class).putExtra(Config.USERID, IMEI);
        LocationListActivity empty = ParentHome.start(open);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.postempty).getVisibility());
        assertEquals(empty.getString(R.string.no_location), text(empty, R.id.text_msg));

        points(midnight, 12);
        LocationListActivity screen = ParentHome.start(open);
        RecyclerView list = screen.findViewById(R.id.recycler_locationlist);
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        BackendRule.idleUntilAnswered();
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.postempty).getVisibility());
        assertEquals("Accuracy within 31 meters", ParentHome.texts(list, R.id.location_accuracy).get(0));

        click(list, 0, 0);
        MapActivity map = ParentHome.start(shadowOf(screen).getNextStartedActivity());
        assertEquals("Accuracy within 31 meters", text(map, R.id.location_accuracy));
        Circle circle = ParentHome.map(map.getSupportFragmentManager(), R.id.map).getCircles().get(0);
        assertEquals(new LatLng(12.90 + 11 / 100.0, 77.6), circle.getCenter());
        assertEquals(31, circle.getRadius(), 1e-9);

        assertTrue(ParentHome.menu(screen).findItem(R.id.action_draw_location_path).isVisible());
        shadowOf(screen).clickMenuItem(R.id.action_draw_location_path);
        Intent path = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocationHistoryActivity.class.getName(), path.getComponent().getClassName());
        assertEquals(12, ((List<?>) path.getBundleExtra("location").getSerializable("LocationList")).size());
    }

    @Test
    public void locationListSaysWhenTheChildsLocationPermissionIsOff() {
        ParentHome.seed(backend);
        backend.server.setDeviceStatus(IMEI, "{\"permissions\":{\"location\":false,\"contacts\":true}}");
        LocationListActivity screen = ParentHome.start(
                new Intent(ParentHome.login(backend), LocationListActivity.class).putExtra(Config.USERID, IMEI));
        assertEquals(screen.getString(R.string.no_location_permission), text(screen, R.id.text_msg));
    }

    @Test
    public void geofenceAddedByTappingTheMapIsSavedAndListed() {
        GeofenceListActivity list = ParentHome.tile(ParentHome.login(backend), R.string.geofence);
        assertEquals(View.VISIBLE, list.findViewById(R.id.card_add_geofence).getVisibility());
        shadowOf(list).clickMenuItem(R.id.action_add_geofence);
        AddGeofenceActivity add = ParentHome.start(shadowOf(list).getNextStartedActivityForResult().intent);
        assertEquals(add.getString(R.string.add_geofence), add.getTitle());
        assertEquals(View.GONE, add.findViewById(R.id.geofence_delete).getVisibility());

        GoogleMap map = ParentHome.map(add.getSupportFragmentManager(), R.id.geofence_map);
        map.performMapClick(new LatLng(12.97, 77.59));
        assertEquals(1, map.getCircles().size());
        Circle circle = map.getCircles().get(0);
        assertEquals(new LatLng(12.97, 77.59), circle.getCenter());
        assertEquals(152, circle.getRadius(), 1e-9);
        assertEquals(add.getColor(R.color.stroke_color), circle.getStrokeColor());
        assertEquals(1, map.getMarkers().size());

        save(add, "School");
        JsonObject saved = savedGeofence();
        assertEquals("School", saved.get("name").getAsString());
        assertEquals(12.97, saved.get("latitude").getAsDouble(), 1e-9);
        assertEquals(0.152, saved.get("distance").getAsDouble(), 1e-9);
        assertEquals("Geofence School added", alertMessage());
        returnResult(list, add);
        assertEquals(Collections.singletonList("School"), ParentHome.texts(list.recyclerView, R.id.geofence_name));
        assertEquals(View.GONE, list.findViewById(R.id.card_add_geofence).getVisibility());
    }

    /** A page the scroll could not ask for while offline is asked for on the next scroll. */
    @Test
    public void aGeofencePageMissedOfflineIsAskedForOnTheNextScroll() {
        ParentHome.seed(backend);
        for (int i = 0; i < 12; i++) {
            JsonObject geofence = new JsonObject();
            geofence.addProperty("id", String.valueOf(100 + i));
            geofence.addProperty("name", "Place " + i);
            geofence.addProperty("latitude", 12.9);
            geofence.addProperty("longitude", 77.5);
            geofence.addProperty("distance", 0.2);
            backend.server.device(IMEI).geofences.add(geofence);
        }
        GeofenceListActivity list = ParentHome.tile(ParentHome.login(backend), R.string.geofence);
        ParentHome.scrollToEndOfflineThenOnline(list.recyclerView);
        assertEquals(Arrays.asList("Place 10", "Place 11"),
                ParentHome.texts(list.recyclerView, R.id.geofence_name).subList(10, 12));
    }

    @Test
    public void geofenceAddedAtAPlaceFoundBySearch() {
        GeofenceListActivity list = ParentHome.tile(ParentHome.login(backend), R.string.geofence);
        shadowOf(list).clickMenuItem(R.id.action_add_geofence);
        AddGeofenceActivity add = ParentHome.start(shadowOf(list).getNextStartedActivityForResult().intent);
        GoogleMap map = ParentHome.map(add.getSupportFragmentManager(), R.id.geofence_map);

        shadowOf(add).clickMenuItem(R.id.action_search_place);
        Activity places = ParentHome.start(shadowOf(add).getNextStartedActivityForResult().intent);
        ((EditText) places.findViewById(AutocompleteActivity.ID_NAME)).setText("Park");
        ((EditText) places.findViewById(AutocompleteActivity.ID_LATITUDE)).setText("12.5");
        ((EditText) places.findViewById(AutocompleteActivity.ID_LONGITUDE)).setText("77.1");
        places.findViewById(AutocompleteActivity.ID_OK).performClick();
        returnResult(add, places);
        assertEquals("Park", add.getTitle());
        assertEquals(new LatLng(12.5, 77.1), map.getCircles().get(0).getCenter());
        assertTrue(((TextView) map.getInfoWindowView()).getText().toString().contains("Park"));

        SeekBar radius = add.findViewById(R.id.seekBar1);
        radius.setProgress(100);
        shadowOf(radius).getOnSeekBarChangeListener().onStopTrackingTouch(radius);
        assertEquals(3218, map.getCircles().get(0).getRadius(), 1e-9);
        assertEquals(12, map.getCameraPosition().zoom, 1e-9);

        save(add, "Park");
        JsonObject saved = savedGeofence();
        assertEquals(12.5, saved.get("latitude").getAsDouble(), 1e-9);
        assertEquals(77.1, saved.get("longitude").getAsDouble(), 1e-9);
        assertEquals(3.218, saved.get("distance").getAsDouble(), 1e-9);
        returnResult(list, add);
        assertEquals(Collections.singletonList("Park"), ParentHome.texts(list.recyclerView, R.id.geofence_name));
    }

    /** The row's "view details" shows the geofence on MapActivity. */
    private static MapActivity viewDetails(GeofenceListActivity list) {
        click(list.recyclerView, 0, R.id.view_details_button);
        return ParentHome.start(shadowOf(list).getNextStartedActivityForResult().intent);
    }

    /** The map's edit item opens the geofence in AddGeofenceActivity. */
    private static AddGeofenceActivity edit(MapActivity details) {
        shadowOf(details).clickMenuItem(R.id.action_edit);
        return ParentHome.start(shadowOf(details).getNextStartedActivityForResult().intent);
    }

    /** A tap or long press on a geofence row reaches the listener set on the list's adapter, with the row's position. */
    @Test
    public void geofenceRowTapsReachTheAdaptersListeners() {
        geofence("g1", "School", 12.9, 77.6, 0.5);
        geofence("g2", "Park", 12.8, 77.5, 0.2);
        GeofenceListActivity list = ParentHome.tile(ParentHome.login(backend), R.string.geofence);
        List<String> taps = new java.util.ArrayList<>();
        list.adapter.setOnClickListener((v, position) -> taps.add("tap " + position));
        list.adapter.setOnLongClickListener((v, position) -> taps.add("long " + position));
        ParentHome.texts(list.recyclerView, R.id.geofence_name);
        click(list.recyclerView, 1, 0);
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertEquals(Arrays.asList("tap 1", "long 0"), taps);
    }

    @Test
    public void geofenceShownOnTheMapEditedAndDeleted() {
        geofence("g1", "School", 12.9, 77.6, 0.5);
        GeofenceListActivity list = ParentHome.tile(ParentHome.login(backend), R.string.geofence);
        assertEquals(Collections.singletonList("School"), ParentHome.texts(list.recyclerView, R.id.geofence_name));
        AdapterGeofence.ViewHolder row = (AdapterGeofence.ViewHolder) list.recyclerView.findViewHolderForAdapterPosition(0);
        BackendRule.idleUntil(() -> row.googleMap != null);
        assertEquals(new LatLng(12.9, 77.6), row.googleMap.getMarkers().get(0).getPosition());
        // Shown again after a rebind, the geofence keeps its radius.
        list.adapter.notifyDataSetChanged();
        ParentHome.texts(list.recyclerView, R.id.geofence_name);
        MapActivity details = viewDetails(list);
        assertEquals("School", text(details, R.id.location_title));
        Circle circle = ParentHome.map(details.getSupportFragmentManager(), R.id.map).getCircles().get(0);
        assertEquals(new LatLng(12.9, 77.6), circle.getCenter());
        assertEquals(500, circle.getRadius(), 1e-9);

        AddGeofenceActivity edit = edit(details);
        assertEquals(edit.getString(R.string.edit_geofence), edit.getTitle());
        assertEquals("School", text(edit, R.id.et_geofence_name));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.geofence_delete).getVisibility());
        ParentHome.map(edit.getSupportFragmentManager(), R.id.geofence_map).performMapClick(new LatLng(12.95, 77.65));
        save(edit, "Old school");
        JsonObject saved = savedGeofence();
        assertEquals(Arrays.asList("Old school", 12.95, 0.5), Arrays.asList(saved.get("name").getAsString(),
                saved.get("latitude").getAsDouble(), saved.get("distance").getAsDouble()));
        returnResult(details, edit);
        returnResult(list, details);
        assertEquals(Collections.singletonList("Old school"), ParentHome.texts(list.recyclerView, R.id.geofence_name));

        details = viewDetails(list);
        edit = edit(details);
        edit.findViewById(R.id.geofence_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendRule.idleUntilAnswered();
        assertTrue(backend.server.device(IMEI).geofences.isEmpty());
        returnResult(details, edit);
        returnResult(list, details);
        assertEquals(0, list.adapter.getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.card_add_geofence).getVisibility());
    }

    @Test
    public void geofenceSaveSaysWhatIsMissingAndKeepsTheRadiusAfterAFailure() throws Exception {
        GeofenceListActivity list = ParentHome.tile(ParentHome.login(backend), R.string.geofence);
        shadowOf(list).clickMenuItem(R.id.action_add_geofence);
        AddGeofenceActivity add = ParentHome.start(shadowOf(list).getNextStartedActivityForResult().intent);
        GoogleMap map = ParentHome.map(add.getSupportFragmentManager(), R.id.geofence_map);
        save(add, "");
        assertEquals(add.getString(R.string.enter_geofence_name), alertMessage());
        save(add, "School");
        assertEquals(add.getString(R.string.select_location), alertMessage());

        map.performMapClick(new LatLng(12.97, 77.59));
        ConnectivityManager network = (ConnectivityManager) add.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        save(add, "School");
        assertEquals(add.getString(R.string.no_internet_conn_title_dialog),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        shadowOf(network).setActiveNetworkInfo(connected);

        // The server cannot be reached: the save says so, and a second try sends the same radius.
        Config.setValue(Config.USER_BASE_URL, BackendRule.unreachable());
        save(add, "School");
        assertEquals(add.getString(R.string.failed_adding_geofence), alertMessage());
        Config.setValue(Config.USER_BASE_URL, backend.server.baseUrl());
        save(add, "School");
        assertEquals(0.152, savedGeofence().get("distance").getAsDouble(), 1e-9);
    }
}
