package com.elrolix.minor;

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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.database.NotificationSettingInterface;
import com.elrolix.minor.protocol.NotificationSetting;
import com.elrolix.minor.slidemenu.SlideMenuItem;
import com.elrolix.minor.ui.AppUsageActivity;
import com.elrolix.minor.ui.CallHistoryActivity;
import com.elrolix.minor.ui.FeatureTabActivity;
import com.elrolix.minor.ui.LocationHistoryActivity;
import com.elrolix.minor.ui.LoginActivity;
import com.elrolix.minor.ui.SelectProfileActivity;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Helper;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Issue 12: push messages from the backend stand-in, handed to MyFirebaseMessagingService. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    @Rule public BackendRule backend = new BackendRule();

    static final String EMAIL = "dad@family.example", PASSWORD = "pass12";
    static final String TONE = "content://media/internal/audio/media/7";

    // ------------------------------------------------------------------ shared steps

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        BackendRule.idleUntilAnswered();
        return activity;
    }

    static <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** An account with children Ben (imei-2) and Anna (imei-1, current), logged in through the screens. */
    FeatureTabActivity parentLogIn() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        backend.server.addAccount(EMAIL, PASSWORD);
        backend.server.addChildDevice(EMAIL, "imei-2", "Ben").clientVersion = SafeMinor.CLIENT_VERSION;
        backend.server.addChildDevice(EMAIL, "imei-1", "Anna").clientVersion = SafeMinor.CLIENT_VERSION;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        start(SelectProfileActivity.class, null).findViewById(R.id.btn_profile_parent).performClick();
        LoginActivity login = next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_username)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
        login.findViewById(R.id.checkbox_privacy_policy).performClick();
        login.findViewById(R.id.login_submit).performClick();
        BackendRule.idleUntilAnswered();
        return next(FeatureTabActivity.class);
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

    @Test
    public void probe() {
        FeatureTabActivity home = parentLogIn();
        long now = System.currentTimeMillis();
        System.out.println("NOW " + now);
        backend.server.addCallLog("imei-2", "Gran", "+123", now, 60, 1);
        backend.server.addLocation("imei-2", now, 1, 2, 10, 0, "");
        backend.server.addAppEvent("imei-2", "com.game", "Game", "2", 0, now);
        backend.server.raiseSos("imei-2", now);
        System.out.println("delivered " + deliver());
        for (Notification n : posted()) {
            System.out.println(n.getChannelId() + " " + n.extras + " -> " + java.util.Arrays.toString(shadowOf(n.contentIntent).getSavedIntents()));
            NotificationChannel c = notifications().getNotificationChannel(n.getChannelId());
            System.out.println("  channel " + c);
        }
    }
}
