package com.elrolix.minor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.core.CallService;
import com.elrolix.minor.core.MyAccessibilityService;
import com.elrolix.minor.ui.DashboardActivity;
import com.elrolix.minor.ui.FeatureTabActivity;
import com.elrolix.minor.ui.ShowPermissionActivity;
import com.elrolix.minor.util.Config;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Issue 11, jobs 5-7: the block screen, SOS and the child's permissions, on a child's and a parent's phone. */
@RunWith(RobolectricTestRunner.class)
public class ChildMonitoringJobsTest {
    @Rule public BackendRule backend = new BackendRule();

    static final String GAME = "com.game", CHAT = "com.chat";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** This process becomes a fresh install on the phone with this id (the app's store emptied). */
    void phone(String androidId) {
        app().getSharedPreferences("safeminor_config", Context.MODE_PRIVATE).edit().clear().commit();
        Config.setValue(Config.USER_BASE_URL, backend.server.baseUrl());
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    /** The child's phone: Tom signs in to the parent's account; returns the child home. */
    ChildHomeActivity childSignIn() {
        ParentHome.seed(backend);
        phone("tom-phone");
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Signin signin = ParentHome.start(new Intent(app(), Signin.class));
        ((EditText) signin.findViewById(R.id.email)).setText(ParentHome.EMAIL);
        ((EditText) signin.findViewById(R.id.password)).setText(ParentHome.PASSWORD);
        ((EditText) signin.findViewById(R.id.devicename)).setText("Tom");
        signin.findViewById(R.id.check_privacy_policy).performClick();
        signin.findViewById(R.id.signin).performClick();
        BackendRule.idleUntilAnswered();
        return ParentHome.start(shadowOf(app()).getNextStartedActivity());
    }

    /** The parent's phone, logged in. */
    FeatureTabActivity parentPhone() {
        phone("parent-phone");
        ParentHome.start(new Intent(app(), com.elrolix.minor.ui.SelectProfileActivity.class)).findViewById(R.id.btn_profile_parent).performClick();
        return ParentHome.login(backend);
    }

    // ------------------------------------------------------------------ 5. block screen

    /** "HH:mm" of now plus these minutes. */
    static String at(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    /** A per-day list (Sunday first) with this entry today and that one on the other days. */
    static String perDay(String today, String others) {
        List<String> days = new ArrayList<>();
        for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++)
            days.add("'" + (d == Calendar.getInstance().get(Calendar.DAY_OF_WEEK) ? today : others) + "'");
        return days.toString();
    }

    /** The parent's screen-time rules on the server, fetched by the running monitoring service. */
    void rules(String screenTimeJson) {
        backend.server.device(Config.getValue(Config.DEVICE_IMEI)).setting.add("screen_time", JsonParser.parseString(screenTimeJson));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        BackendRule.idleUntilAnswered();
    }

    /** Starts the monitoring as the child home asked the system to. */
    static void startMonitoring() {
        Intent service;
        while ((service = shadowOf(app()).getNextStartedService()) != null && !service.getComponent().getClassName().equals(CallService.class.getName())) ;
        assertNotNull("the monitoring service was not started", service);
        Robolectric.buildService(CallService.class, service).create().startCommand(0, 1);
        BackendRule.idleUntilAnswered();
    }

    static void used(String pkg, long seconds) {
        long now = System.currentTimeMillis();
        shadowOf(app().getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 1000)
                        .setLastTimeStamp(now).setTotalTimeInForeground(seconds * 1000).build());
    }

    /** The screen the monitoring starts when this app comes to the front, or null. */
    static Intent front(String pkg) {
        shadowOf(app()).clearNextStartedActivities();
        MyAccessibilityService service = Robolectric.buildService(MyAccessibilityService.class).create().get();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        service.onAccessibilityEvent(event);
        return shadowOf(app()).getNextStartedActivity();
    }

    static BlankActivity blocked(String pkg) {
        Intent intent = front(pkg);
        assertNotNull(pkg + " not blocked", intent);
        return ParentHome.start(intent);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void monitoringBlocksDowntimeAndUsedUpLimitAndTheChildAsksForTime() {
        ChildHomeActivity home = childSignIn();
        String imei = Config.getValue(Config.DEVICE_IMEI);
        startMonitoring();
        String window = at(-60) + " " + at(60);
        rules("{always_allowed:[],app_limit:[],down_time:{enabled:true,days:['" + window + "']}}");
        BlankActivity downtime = blocked(GAME);
        assertEquals(View.VISIBLE, shown(downtime, R.id.layout_downtime_details));
        assertTrue(text(downtime, R.id.txt_downtime_details).contains(at(-60)));
        assertEquals(View.GONE, shown(downtime, R.id.btn_request));

        rules("{always_allowed:[],app_limit:[{apps:['" + GAME + "'],duration:['600'],enabled:true}],down_time:{enabled:false,days:[]}}");
        used(GAME, 900);
        BlankActivity limit = blocked(GAME);
        assertEquals(home.getString(R.string.blocked_app_appLimit), text(limit, R.id.text_warning));
        limit.findViewById(R.id.btn_request).performClick();
        BackendRule.idleUntilAnswered();
        assertEquals(home.getString(R.string.request_sent), text(limit, R.id.text_success));
        assertEquals(View.GONE, shown(limit, R.id.btn_request));
        JsonObject request = backend.server.device(imei).requests.get(0);
        assertEquals(GAME, request.get("app_id").getAsString());
        assertEquals(0, request.get("status").getAsInt());

        // once the child's request list has been loaded, the block screen says it is sent already
        ((com.google.android.material.bottomnavigation.BottomNavigationView) home.findViewById(R.id.nav_view))
                .setSelectedItemId(R.id.navigation_request);
        BackendRule.idleUntilAnswered();
        BlankActivity again = blocked(GAME);
        assertEquals(View.GONE, shown(again, R.id.btn_request));
        assertEquals(home.getString(R.string.request_sent), text(again, R.id.text_success));
    }

    @Test
    public void alwaysAllowedPerDayRulesAndLimitsUnderTheirUse() {
        childSignIn();
        startMonitoring();
        String now = at(-30) + " " + at(30), later = at(120) + " " + at(180);
        rules("{always_allowed:['" + CHAT + "'],app_limit:[],down_time:{enabled:true,days:" + perDay(now, later) + "}}");
        assertNotNull(front(GAME));
        assertNull("always allowed", front(CHAT));
        assertNull("own app", front(app().getPackageName()));
        rules("{always_allowed:[],app_limit:[],down_time:{enabled:true,days:" + perDay(later, now) + "}}");
        assertNull("another day's downtime", front(GAME));
        rules("{always_allowed:[],app_limit:[],down_time:{enabled:false,days:['" + now + "']}}");
        assertNull("downtime off", front(GAME));

        used(GAME, 900);
        rules("{always_allowed:[],app_limit:[{apps:['" + GAME + "'],duration:" + perDay("1200", "600") + ",enabled:true}],down_time:{enabled:false,days:[]}}");
        assertNull("today's limit not reached", front(GAME));
        rules("{always_allowed:[],app_limit:[{apps:['" + GAME + "'],duration:" + perDay("600", "1200") + ",enabled:true}],down_time:{enabled:false,days:[]}}");
        assertNotNull(front(GAME));
        rules("{always_allowed:[],app_limit:[{apps:['" + GAME + "'],duration:['600'],enabled:false}],down_time:{enabled:false,days:[]}}");
        assertNull("limit off", front(GAME));
    }

    // ------------------------------------------------------------------ 6. SOS

    @Test
    public void sosReachesTheParentWhoSwitchesItOff() {
        parentPhone();
        ChildHomeActivity home = childSignIn();
        String imei = Config.getValue(Config.DEVICE_IMEI);
        long t = System.currentTimeMillis();
        backend.server.addLocation(imei, t - 60000, 48.137, 11.575, 25, 0, "");
        home.findViewById(R.id.btn_help).performClick();
        BackendRule.idleUntilAnswered();
        assertEquals(home.getString(R.string.panic_alert_sent_successfully),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertTrue(backend.server.device(imei).sos);

        parentPhone();
        backend.server.deliverPushes();
        BackendRule.idleUntilAnswered();
        NotificationManager nm = app().getSystemService(NotificationManager.class);
        Notification sos = null;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
            if (intents[intents.length - 1].getComponent().getClassName().equals(PanicMode.class.getName())) sos = n;
        }
        assertNotNull("no SOS notification", sos);
        Intent[] intents = shadowOf(sos.contentIntent).getSavedIntents();
        PanicMode panic = ParentHome.start(intents[intents.length - 1]);
        assertTrue(String.valueOf(panic.getSupportActionBar().getTitle()).contains("Tom"));
        assertTrue(text(panic, R.id.latlng_checkin).contains("48.137"));
        assertEquals(new SimpleDateFormat("E hh:mm a - MMM dd, yyyy", Locale.US).format(new Date(backend.server.device(imei).sosTime)),
                text(panic, R.id.time_checkin));
        GoogleMap map = ParentHome.map(panic.getSupportFragmentManager(), R.id.checkin_map);
        assertEquals(48.137, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(panic.getResources().getColor(R.color.stroke_color), map.getCircles().get(0).getStrokeColor());
        BackendRule.idleUntil(() -> text(panic, R.id.address_checkin).equals(panic.getString(R.string.address_not_found)));

        assertTrue(shadowOf(panic).clickMenuItem(R.id.sos_disable));
        BackendRule.idleUntilAnswered();
        assertFalse(backend.server.device(imei).sos);
        for (Notification n : shadowOf(nm).getAllNotifications())
            assertTrue("SOS notification still on", n != sos);
    }

    // ------------------------------------------------------------------ 7. permissions

    @Test
    public void childGrantsMissingPermissionsAndTheParentsDashboardShowsThem() {
        childSignIn();
        String imei = Config.getValue(Config.DEVICE_IMEI);
        org.robolectric.android.controller.ActivityController<ShowPermissionActivity> controller =
                Robolectric.buildActivity(ShowPermissionActivity.class, new Intent(app(), ShowPermissionActivity.class)).setup();
        ShowPermissionActivity screen = controller.get();
        RecyclerView rows = screen.findViewById(R.id.recycler_permissions);
        tapRow(rows, screen.getString(R.string.permission_contact));
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        screen.onRequestPermissionsResult(200, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(app()).clearNextStartedActivities();
        tapRow(rows, screen.getString(R.string.accessibility));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new android.content.ComponentName(app(), MyAccessibilityService.class).flattenToString());
        controller.pause().resume();
        List<String> rowNames = ParentHome.texts(rows, R.id.txt_permission_name);
        assertTrue(((android.widget.CompoundButton) rows.findViewHolderForAdapterPosition(rowNames.indexOf(screen.getString(R.string.accessibility)))
                .itemView.findViewById(R.id.switch_permission)).isChecked());
        screen.onBackPressed();
        BackendRule.idleUntilAnswered();
        JsonObject uploaded = backend.server.device(imei).status.getAsJsonObject("permissions");
        assertTrue(uploaded.get("contacts").getAsBoolean() && uploaded.get("accessibility").getAsBoolean());

        FeatureTabActivity parent = parentPhone();
        DashboardActivity dashboard = ParentHome.start(new Intent(parent, DashboardActivity.class));
        RecyclerView shown = dashboard.findViewById(R.id.recycler_permissions);
        List<String> names = ParentHome.texts(shown, R.id.txt_permission_name), states = ParentHome.texts(shown, R.id.txt_permission_status);
        assertEquals(dashboard.getString(R.string.on), states.get(names.indexOf(dashboard.getString(R.string.permission_contact))));
        assertEquals(dashboard.getString(R.string.on), states.get(names.indexOf(dashboard.getString(R.string.accessibility))));
        assertEquals(dashboard.getString(R.string.off), states.get(names.indexOf(dashboard.getString(R.string.permission_location))));
    }

    @Test
    public void leavingByUpAfterAChangeUploadsToo() {
        childSignIn();
        String imei = Config.getValue(Config.DEVICE_IMEI);
        ShowPermissionActivity screen = ParentHome.start(new Intent(app(), ShowPermissionActivity.class));
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        shadowOf(screen).clickMenuItem(android.R.id.home);
        BackendRule.idleUntilAnswered();
        assertTrue(screen.isFinishing());
        assertTrue(backend.server.device(imei).status.getAsJsonObject("permissions").get("contacts").getAsBoolean());
    }

    /** Taps the permission row with this name and confirms the dialog it opens. */
    static void tapRow(RecyclerView rows, String name) {
        List<String> names = ParentHome.texts(rows, R.id.txt_permission_name);
        rows.findViewHolderForAdapterPosition(names.indexOf(name)).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
