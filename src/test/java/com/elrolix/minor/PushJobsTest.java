package com.elrolix.minor;

import static com.elrolix.minor.ChildJobsTest.next;
import static com.elrolix.minor.ChildJobsTest.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.database.NotificationSettingInterface;
import com.elrolix.minor.protocol.NotificationSetting;
import com.elrolix.minor.slidemenu.SlideMenuItem;
import com.elrolix.minor.ui.AppUsageActivity;
import com.elrolix.minor.ui.CallHistoryActivity;
import com.elrolix.minor.ui.FeatureTabActivity;
import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.GetTaskRequestResponse;
import com.elrolix.minor.networkresponce.TaskRequestData;
import com.elrolix.minor.ui.IncomingRequestListActivity;
import com.elrolix.minor.ui.LocationHistoryActivity;
import com.elrolix.minor.ui.TaskListActivity;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.ErrorHandler;
import com.elrolix.minor.util.Helper;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/** Issue 12: push messages from the backend stand-in, handed to MyFirebaseMessagingService. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    @Rule public BackendRule backend = new BackendRule();

    static final String EMAIL = ChildJobsTest.EMAIL, PASSWORD = ChildJobsTest.PASSWORD;
    static final String TONE = "content://media/internal/audio/media/7";

    // ------------------------------------------------------------------ shared steps

    /** An account with children Ben (imei-2) and Anna (imei-1, current), logged in through the screens. */
    FeatureTabActivity parentLogIn() {
        backend.server.addAccount(EMAIL, PASSWORD);
        backend.server.addChildDevice(EMAIL, "imei-2", "Ben").clientVersion = SafeMinor.CLIENT_VERSION;
        backend.server.addChildDevice(EMAIL, "imei-1", "Anna").clientVersion = SafeMinor.CLIENT_VERSION;
        return ChildJobsTest.parentHome();
    }

    int deliver() {
        int n = backend.server.deliverPushes();
        BackendRule.idleUntilAnswered();
        return n;
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static List<Notification> posted() {
        return shadowOf(notifications()).getAllNotifications();
    }

    /** The screen a notification opens (the last of its intents; the others are its parents). */
    static Intent tap(Notification n) {
        Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    // ------------------------------------------------------------------ 1. token

    @Test
    public void tokenIsStoredAndSentWithTheRegistration() {
        parentLogIn();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(token, Config.getValue(Config.C2DM_REG_ID));
        assertTrue(backend.server.account(EMAIL).parentInstalls.containsValue(token));
    }

    // ------------------------------------------------------------------ 2. feature alerts

    @Test
    public void featureAlertsPostInTheChildsChannelCountAndOpenItsScreen() {
        FeatureTabActivity home = parentLogIn();
        NotificationSetting ben = new NotificationSetting(), anna = new NotificationSetting();
        ben.setNotificationTone(TONE);
        ben.setNotificationVibrationMode("2");
        ben.setNotificationLightColor("4");
        anna.setGPSNotificationShow(false);
        NotificationSettingInterface.getInstance().insertOrUpdateNotificationSetting("imei-2", ben);
        NotificationSettingInterface.getInstance().insertOrUpdateNotificationSetting("imei-1", anna);
        long now = System.currentTimeMillis();
        backend.server.addCallLog("imei-2", "Gran", "+100", now, 60, 1);
        backend.server.addLocation("imei-2", now, 12.5, 77.5, 30, 0, "");
        backend.server.addAppEvent("imei-2", "com.game", "Game", "2", 0, now);
        backend.server.raiseSos("imei-2", now + 1);
        backend.server.addLocation("imei-1", now, 48.1, 11.5, 10, 0, "");
        assertEquals(5, deliver());

        // the home shows what came in: Anna's location on her grid, Ben's three alerts in the drawer
        GridView grid = home.findViewById(R.id.gridview_features);
        assertEquals("1", ((TextView) grid.getChildAt(0).findViewById(R.id.unread_count)).getText().toString());
        ListView children = home.findViewById(R.id.left_drawer_userlist);
        for (int i = 0; i < children.getAdapter().getCount(); i++) {
            SlideMenuItem item = (SlideMenuItem) children.getAdapter().getItem(i);
            assertEquals(item.getTitle().equals("Ben") ? 3 : 1, item.getUnreadCount());
        }

        // four notifications for Ben (Anna's location notifications are off), in his channel
        List<Notification> posted = posted();
        assertEquals(4, posted.size());
        NotificationChannel channel = notifications().getNotificationChannel(posted.get(0).getChannelId());
        assertEquals("Ben", channel.getName().toString());
        assertEquals(TONE, String.valueOf(channel.getSound()));
        assertArrayEquals(new long[]{200, 100, 100, 200}, channel.getVibrationPattern());
        assertEquals(Color.GREEN, channel.getLightColor());
        Class<?>[] screens = {CallHistoryActivity.class, LocationHistoryActivity.class, AppUsageActivity.class, PanicMode.class};
        for (Class<?> screen : screens) {
            Notification n = null;
            for (Notification p : posted)
                if (tap(p).getComponent().getClassName().equals(screen.getName())) n = p;
            assertNotNull(screen.getSimpleName(), n);
            assertEquals(channel.getId(), n.getChannelId());
            assertEquals(screen == PanicMode.class, (n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
            Helper.setCurrentUserConfig("imei-1");
            Activity shown = start(screen.asSubclass(Activity.class), tap(n));
            assertEquals(screen.getSimpleName(), "imei-2", Config.getUserId());
            if (screen == PanicMode.class)
                assertTrue(((TextView) shown.findViewById(R.id.latlng_checkin)).getText().toString().contains("12.5"));
        }
    }

    // ------------------------------------------------------------------ 3. tasks and requests

    static final String MD5 = Helper.toMD5(PASSWORD);

    /** The other side's change, sent as its app sends it. */
    static void send(Call<GetTaskRequestResponse> call) throws IOException {
        assertEquals(200, call.execute().body().getStatus());
    }

    static TaskRequestData task(long time, int status) {
        TaskRequestData task = new TaskRequestData("Tidy up", null, 600, status, time, 0);
        task.setDescription("Your room");
        return task;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The one notification posted since the last call (the manager keeps them all). */
    Notification latest(List<Notification> before) {
        List<Notification> now = new ArrayList<>(posted());
        now.removeAll(before);
        assertEquals(1, now.size());
        before.add(now.get(0));
        return now.get(0);
    }

    static Fragment shownFragment(AppCompatActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    @Test
    public void childsRequestAndSubmittedTaskReachTheParent() throws Exception {
        FeatureTabActivity home = parentLogIn();
        List<Notification> seen = new ArrayList<>();
        IncomingRequestListActivity requests = start(IncomingRequestListActivity.class, new Intent(home, IncomingRequestListActivity.class));
        long t = System.currentTimeMillis();
        backend.server.addRequest("imei-1", "Game", "com.game", t);
        deliver();
        assertEquals(1, ((RecyclerView) requests.findViewById(R.id.recycler_requests_list)).getAdapter().getItemCount());
        Notification asked = latest(seen);
        assertEquals(home.getString(R.string.noti_request_parent_title), asked.extras.getString(Notification.EXTRA_TITLE));
        IncomingRequestListActivity opened = start(IncomingRequestListActivity.class, tap(asked));
        assertEquals(View.VISIBLE, opened.findViewById(R.id.layout_request_details).getVisibility());
        assertEquals("Game", text(opened, R.id.txt_app_name));

        TaskListActivity tasks = start(TaskListActivity.class, new Intent(home, TaskListActivity.class));
        send(ApiUtils.getSafeMonitorService().addNewTaskRequest(EMAIL, MD5, "imei-1", "" + (t + 1), "TASK", task(t + 1, 0)));
        send(ApiUtils.getSafeMonitorService().updateTaskRequest(EMAIL, MD5, "imei-1", "" + (t + 1), "TASK", task(t + 1, 1)));
        deliver();
        assertEquals(1, ((RecyclerView) tasks.findViewById(R.id.recycler_task_list)).getAdapter().getItemCount());
        Notification submitted = latest(seen);
        assertEquals(home.getString(R.string.noti_task_child_submitted_title), submitted.extras.getString(Notification.EXTRA_TITLE));
        TaskListActivity openedTask = start(TaskListActivity.class, tap(submitted));
        assertTrue(shownFragment(openedTask) instanceof FragmentTaskViewEdit);
        assertEquals("Tidy up", text(openedTask, R.id.edit_task_title));
    }

    ChildHomeActivity childSignIn() {
        backend.server.addAccount(EMAIL, PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Signin signin = start(Signin.class, new Intent(RuntimeEnvironment.getApplication(), Signin.class));
        ((EditText) signin.findViewById(R.id.email)).setText(EMAIL);
        ((EditText) signin.findViewById(R.id.password)).setText(PASSWORD);
        ((EditText) signin.findViewById(R.id.devicename)).setText("Cleo");
        signin.findViewById(R.id.check_privacy_policy).performClick();
        signin.findViewById(R.id.signin).performClick();
        BackendRule.idleUntilAnswered();
        return next(ChildHomeActivity.class);
    }

    @Test
    public void parentsTaskAndAnswerReachTheChild() throws Exception {
        ChildHomeActivity home = childSignIn();
        String imei = Config.getValue(Config.DEVICE_IMEI);
        List<Notification> seen = new ArrayList<>();
        BottomNavigationView tabs = home.findViewById(R.id.nav_view);
        tabs.setSelectedItemId(R.id.navigation_task_list);
        BackendRule.idleUntilAnswered();
        long t = System.currentTimeMillis();
        send(ApiUtils.getSafeMonitorService().addNewTaskRequest(EMAIL, MD5, imei, "" + t, "TASK", task(t, 0)));
        deliver();
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.recycler_task_list)).getAdapter().getItemCount());
        Notification given = latest(seen);
        assertEquals(home.getString(R.string.noti_task_added_parent_title), given.extras.getString(Notification.EXTRA_TITLE));

        // the child's request is open in its details when the parent allows it
        backend.server.addRequest(imei, "Game", "com.game", t + 1);
        tabs.setSelectedItemId(R.id.navigation_request);
        BackendRule.idleUntilAnswered();
        RecyclerView rows = home.findViewById(R.id.recycler_requests_list);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        BackendRule.idleUntilAnswered();
        assertTrue(shownFragment(home) instanceof FragmentRequestDetails);
        send(ApiUtils.getSafeMonitorService().updateTaskRequest(EMAIL, MD5, imei, "" + (t + 1), "REQUEST",
                new TaskRequestData("Game", "com.game", 600, 1, t + 1, t + 2)));
        deliver();
        assertTrue(shownFragment(home) instanceof FragmentRequestList);
        assertEquals(1, Config.getIncomingRequestsResponse(imei).getData().get(0).getStatus());
        Notification allowed = latest(seen);
        assertEquals(home.getString(R.string.noti_request_child_approved_title), allowed.extras.getString(Notification.EXTRA_TITLE));

        // each notification opens its own item
        ChildHomeActivity fromTask = start(ChildHomeActivity.class, tap(given));
        assertTrue(shownFragment(fromTask) instanceof FragmentTaskViewEdit);
        assertEquals("Tidy up", text(fromTask, R.id.edit_task_title));
        ChildHomeActivity fromRequest = start(ChildHomeActivity.class, tap(allowed));
        assertTrue(shownFragment(fromRequest) instanceof FragmentRequestDetails);
        assertEquals("Game", text(fromRequest, R.id.txt_app_name));
    }

    @Test
    public void deletedTaskClosesTheChildsOpenTask() throws Exception {
        ChildHomeActivity home = childSignIn();
        String imei = Config.getValue(Config.DEVICE_IMEI);
        long t = System.currentTimeMillis();
        send(ApiUtils.getSafeMonitorService().addNewTaskRequest(EMAIL, MD5, imei, "" + t, "TASK", task(t, 0)));
        deliver();
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_task_list);
        BackendRule.idleUntilAnswered();
        ((RecyclerView) home.findViewById(R.id.recycler_task_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(shownFragment(home) instanceof FragmentTaskViewEdit);
        List<Notification> seen = new ArrayList<>(posted());
        send(ApiUtils.getSafeMonitorService().deleteTaskRequest(EMAIL, MD5, imei, "" + t, "TASK"));
        assertEquals(1, deliver());
        assertTrue(shownFragment(home) instanceof FragmentTaskList);
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.recycler_task_list)).getAdapter().getItemCount());
        assertEquals(home.getString(R.string.noti_task_delete_title), latest(seen).extras.getString(Notification.EXTRA_TITLE));
    }

    // ------------------------------------------------------------------ 4. device info

    @Test
    public void deviceInfoRefreshesTheHomeAndReLoginTheChildList() throws Exception {
        FeatureTabActivity home = parentLogIn();
        backend.server.setDeviceStatus("imei-1", "{battery_level:'64',time:" + System.currentTimeMillis() + "}");
        deliver();
        assertTrue(String.valueOf(home.getSupportActionBar().getTitle()).endsWith("64%"));

        // the session has expired when the next one comes, and a third child has joined
        backend.server.addChildDevice(EMAIL, "imei-3", "Cleo");
        Field throttle = ErrorHandler.class.getDeclaredField("reAuthReqestTime");
        throttle.setAccessible(true);
        throttle.setLong(null, 0L); // a fresh process: no re-login in the last minute
        Config.setAuthId("expired");
        backend.server.setDeviceStatus("imei-1", "{battery_level:'63'}");
        deliver();
        BackendRule.idleUntilAnswered();
        ListView children = home.findViewById(R.id.left_drawer_userlist);
        assertEquals(3, children.getAdapter().getCount());
    }
}
