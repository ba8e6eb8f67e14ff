package com.elrolix.minor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolix.minor.patternlock.ConfirmPatternActivity;
import com.elrolix.minor.patternlock.PatternLockUtils;
import com.elrolix.minor.patternlock.PatternView;
import com.elrolix.minor.slidemenu.SlideMenuItem;
import com.elrolix.minor.ui.ChildNavigaterActivity;
import com.elrolix.minor.ui.ContactUsActivity;
import com.elrolix.minor.ui.DashboardActivity;
import com.elrolix.minor.ui.FeatureTabActivity;
import com.elrolix.minor.ui.LocationHistoryActivity;
import com.elrolix.minor.ui.LoginActivity;
import com.elrolix.minor.ui.NotificationPermissionActivity;
import com.elrolix.minor.ui.SelectProfileActivity;
import com.elrolix.minor.ui.SettingActivity;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.KeyValues;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;

/** Parent side, issue 6: launch routing, sign-up, log-in, the parent home and expired sessions. */
@RunWith(RobolectricTestRunner.class)
public class ParentJobsTest {
    @Rule public BackendRule backend = new BackendRule();

    static final String EMAIL = "mum@family.example", PASSWORD = "secret1";

    // ------------------------------------------------------------------ shared steps

    static <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        BackendRule.idleUntilAnswered();
        return screen;
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return launch(cls, intent).get();
    }

    /** The intent of the screen the app started last, checked. */
    static Intent nextIntent(Class<?> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T next(Class<T> cls) {
        return start(cls, nextIntent(cls));
    }

    static LoginActivity openLogin() {
        SelectProfileActivity select = start(SelectProfileActivity.class, null);
        select.findViewById(R.id.btn_profile_parent).performClick();
        return next(LoginActivity.class);
    }

    /** Fills the form (name only in sign-up mode), ticks the privacy box and submits. */
    static void submit(LoginActivity login, String name, String email, String password) {
        if (name != null) {
            login.findViewById(R.id.text_signup).performClick();
            ((EditText) login.findViewById(R.id.login_friendly_name)).setText(name);
        }
        ((EditText) login.findViewById(R.id.login_username)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.checkbox_privacy_policy).performClick();
        login.findViewById(R.id.login_submit).performClick();
        BackendRule.idleUntilAnswered();
    }

    /** An account with two children, logged in through the screens; Anna (the last) is current. */
    static FeatureTabActivity logIn(BackendServer server) {
        return logInHome(server).get();
    }

    static ActivityController<FeatureTabActivity> logInHome(BackendServer server) {
        server.addAccount(EMAIL, PASSWORD);
        server.addChildDevice(EMAIL, "imei-2", "Ben");
        server.addChildDevice(EMAIL, "imei-1", "Anna");
        server.setDeviceStatus("imei-1", "{battery_level:'81',operator:'TeleOne',number:'+100200',time:1700000000000,"
                + "permissions:{location:true,contacts:true,usagestats:true,drawoverapps:true,accessibility:false}}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        submit(openLogin(), null, EMAIL, PASSWORD);
        return launch(FeatureTabActivity.class, nextIntent(FeatureTabActivity.class));
    }

    static String dialogMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        BackendRule.idleUntilAnswered();
    }

    /** Draws the pattern through the cells 0..8 (row * 3 + column), as a finger would. */
    static void draw(PatternView view, int... cells) {
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float left = (view.getWidth() - size * 3) / 2f, top = (view.getHeight() - size * 3) / 2f;
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    left + size * (cells[i] % 3 + 0.5f), top + size * (cells[i] / 3 + 0.5f), 0));
        }
    }

    /** Picks the child in the drawer's account list. */
    static void switchChild(FeatureTabActivity home, String name) {
        ListView accounts = home.findViewById(R.id.left_drawer_userlist);
        assertEquals(2, accounts.getAdapter().getCount());
        int i = name.equals(((SlideMenuItem) accounts.getAdapter().getItem(0)).getTitle()) ? 0 : 1;
        accounts.performItemClick(accounts.getAdapter().getView(i, null, accounts), i, i);
        idle(300);
    }

    static String title(Activity activity) {
        return String.valueOf(((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar().getTitle());
    }

    // ------------------------------------------------------------------ 1. launch routing

    @Test
    public void launchGoesByWhatIsStored() {
        SelectProfileActivity first = start(SelectProfileActivity.class, null);
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_profile_parent).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        backend.server.addAccount(EMAIL, PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        submit(openLogin(), null, EMAIL, PASSWORD);
        next(ChildNavigaterActivity.class);
        start(SelectProfileActivity.class, null);
        next(ChildNavigaterActivity.class);

        Helper.removeApplicationData();
        Config.setBoolValue(Config.IS_AUTHENTICATED, true);
        assertTrue(start(SelectProfileActivity.class, null).isFinishing());
        next(PermissionActivity.class);
    }

    @Test
    public void patternLockLetsOnlyTheRightPatternIn() {
        logIn(backend.server);
        start(SelectProfileActivity.class, null);
        next(FeatureTabActivity.class); // no pattern: straight to the home
        PatternLockUtils.setPattern(Arrays.asList(
                new PatternView.Cell(0, 0), new PatternView.Cell(0, 1), new PatternView.Cell(0, 2), new PatternView.Cell(1, 2)), null);

        SelectProfileActivity gate = start(SelectProfileActivity.class, null);
        Intent ask = nextIntent(ConfirmPatternActivity.class);
        ConfirmPatternActivity confirm = start(ConfirmPatternActivity.class, ask);
        draw((PatternView) confirm.findViewById(R.id.pl_pattern), 0, 3, 6, 7);
        assertFalse(confirm.isFinishing());
        confirm.findViewById(R.id.pl_left_button).performClick();
        shadowOf(gate).receiveResult(ask, shadowOf(confirm).getResultCode(), null);
        assertNull(shadowOf(gate).getNextStartedActivity());
        assertFalse(gate.isFinishing());

        gate = start(SelectProfileActivity.class, null);
        ask = nextIntent(ConfirmPatternActivity.class);
        confirm = start(ConfirmPatternActivity.class, ask);
        draw((PatternView) confirm.findViewById(R.id.pl_pattern), 0, 1, 2, 5);
        assertTrue(confirm.isFinishing());
        shadowOf(gate).receiveResult(ask, shadowOf(confirm).getResultCode(), null);
        next(FeatureTabActivity.class);
        assertTrue(gate.isFinishing());
    }

    @Test
    public void fingerprintLetsInAndStopsListeningWhenThePatternScreenCloses() {
        logIn(backend.server);
        PatternLockUtils.setPattern(Arrays.asList(new PatternView.Cell(0, 0), new PatternView.Cell(0, 1)), null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager finger = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);

        start(SelectProfileActivity.class, null);
        ActivityController<ConfirmPatternActivity> confirm = launch(ConfirmPatternActivity.class, nextIntent(ConfirmPatternActivity.class));
        finger.authenticationSucceeds();
        assertTrue(confirm.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm.get()).getResultCode());
        confirm.pause().stop().destroy();

        confirm = launch(ConfirmPatternActivity.class, new Intent(RuntimeEnvironment.getApplication(), ConfirmPatternActivity.class));
        confirm.get().findViewById(R.id.pl_left_button).performClick();
        confirm.pause().stop().destroy();
        assertThrows(IllegalStateException.class, finger::authenticationSucceeds);
    }

    // ------------------------------------------------------------------ 2. sign-up

    @Test
    public void signUpRegistersAccountAndOpensInstallGuide() {
        LoginActivity login = openLogin();
        submit(login, "Mum", EMAIL, PASSWORD);
        next(ChildNavigaterActivity.class);
        BackendServer.Account account = backend.server.account(EMAIL);
        assertEquals(Helper.toMD5(PASSWORD), account.password);
        assertTrue(account.parentInstalls.containsKey(Helper.getIMEI(login)));
        assertTrue(Config.isParent());
        assertEquals(EMAIL, Config.getValue(Config.EMAIL_ID));
        assertEquals(Helper.toMD5(PASSWORD), Config.getValue(Config.USER_PASS));
    }

    @Test
    public void signUpTellsWhatIsWrong() {
        backend.server.addAccount("taken@family.example", "other1");
        LoginActivity login = openLogin();
        submit(login, "", EMAIL, PASSWORD);
        assertEquals(login.getString(R.string.all_field_required), dialogMessage());
        submit(login, "Mum", "not-an-email", PASSWORD);
        assertEquals(login.getString(R.string.error_invalid_user), dialogMessage());
        submit(login, "Mum", "taken@family.example", PASSWORD);
        assertEquals(login.getString(R.string.user_already_exist), dialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ 3. log-in

    @Test
    public void logInAsksForNotificationsThenOpensHome() {
        backend.server.addAccount(EMAIL, PASSWORD);
        backend.server.addChildDevice(EMAIL, "imei-1", "Anna");
        submit(openLogin(), null, EMAIL, PASSWORD);
        NotificationPermissionActivity ask = next(NotificationPermissionActivity.class);
        ask.findViewById(R.id.btn_permission_allow).performClick();
        assertTrue(shadowOf(ask).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.POST_NOTIFICATIONS));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ask.onRequestPermissionsResult(500, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        next(FeatureTabActivity.class);
        assertEquals("imei-1", Config.getUserId());
        assertFalse(Config.getAuthId().isEmpty());
    }

    @Test
    public void logInSkipsNotificationsAndTellsWrongPasswordOrUnknownEmail() {
        backend.server.addAccount(EMAIL, PASSWORD);
        backend.server.addChildDevice(EMAIL, "imei-1", "Anna");
        LoginActivity login = openLogin();
        submit(login, null, EMAIL, "wrong-password");
        assertEquals(login.getString(R.string.incorrect_password), dialogMessage());
        submit(login, null, "nobody@family.example", PASSWORD);
        assertEquals(login.getString(R.string.login_fail), dialogMessage());
        submit(login, null, EMAIL, PASSWORD);
        next(NotificationPermissionActivity.class).findViewById(R.id.btn_permission_skip).performClick();
        next(FeatureTabActivity.class);
    }

    // ------------------------------------------------------------------ 4. parent home

    @Test
    public void homeShowsTheChildsFeaturesAndOpensThem() {
        FeatureTabActivity home = logIn(backend.server);
        assertTrue(title(home).startsWith("Anna") && title(home).endsWith("81%"));
        backend.server.addLocation("imei-1", System.currentTimeMillis(), 12.5, 77.5, 20, 0, "");
        backend.server.addLocation("imei-1", System.currentTimeMillis(), 12.6, 77.6, 20, 0, "");
        assertEquals(2, backend.server.deliverPushes());
        idle(0);
        GridView grid = home.findViewById(R.id.gridview_features);
        View tile = grid.getAdapter().getView(0, null, grid);
        assertEquals(home.getString(R.string.locations), ((TextView) tile.findViewById(R.id.feature_name)).getText().toString());
        assertEquals("2", ((TextView) tile.findViewById(R.id.unread_count)).getText().toString());
        grid.performItemClick(tile, 0, 0);
        next(LocationHistoryActivity.class);
    }

    @Test
    public void drawerSwitchesChildAndOpensItsScreens() {
        FeatureTabActivity home = logIn(backend.server);
        backend.server.addLocation("imei-2", 1700000000000L, 12.5, 77.5, 20, 0, "");
        TextView lastLocation = home.findViewById(R.id.text_last_time);
        assertEquals(home.getString(R.string.no_location), lastLocation.getText().toString());
        switchChild(home, "Ben");
        assertEquals("imei-2", Config.getUserId());
        assertTrue(title(home).startsWith("Ben"));
        assertTrue(lastLocation.getText().toString().startsWith(
                Helper.getDateStrFromMillisNormal(1700000000000L, KeyValues.EXTRA_DATE_FORMATE)));

        ListView menu = home.findViewById(R.id.left_drawer);
        String[] expected = {SettingActivity.class.getName(), Intent.ACTION_CHOOSER, Intent.ACTION_VIEW, null,
                ContactUsActivity.class.getName(), null, Intent.ACTION_VIEW};
        for (int i : new int[]{0, 1, 2, 4, 6}) {
            menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            idle(300);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(expected[i], started.getComponent() != null ? started.getComponent().getClassName() : started.getAction());
        }
        home.findViewById(R.id.menu_device_info).performClick();
        next(DashboardActivity.class);
    }

    /** Logout from the drawer, confirmed. */
    static void logOut(FeatureTabActivity home) {
        ListView menu = home.findViewById(R.id.left_drawer);
        menu.performItemClick(menu.getAdapter().getView(5, null, menu), 5, 5);
        idle(300);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BackendRule.idleUntilAnswered();
    }

    /** A logout the server answers with an HTTP error closes its progress dialog; the user stays in. */
    @Test
    public void aRefusedLogoutClosesItsProgressDialog() {
        FeatureTabActivity home = logIn(backend.server);
        Config.setValue(Config.USER_BASE_URL, backend.server.baseUrl().replace("/sf/api/", "/gone/"));
        logOut(home);
        assertNull(home.progressDialog);
        assertEquals(EMAIL, Config.getValue(Config.EMAIL_ID));
    }

    @Test
    public void logoutClearsDataAndReturnsToRoleChoice() {
        FeatureTabActivity home = logIn(backend.server);
        logOut(home);
        next(SelectProfileActivity.class);
        assertTrue(home.isFinishing());
        assertFalse(Config.isParent());
        assertEquals("", Config.getValue(Config.EMAIL_ID));
        assertEquals(0, com.elrolix.minor.database.UserInterface.getInstance().getUserList().size());
    }

    @Test
    public void ratingPromptComesAfterFiveLaunchesOverTenDays() {
        logIn(backend.server);
        for (int i = 0; i < 3; i++) start(FeatureTabActivity.class, null);
        assertNull(rateDialog());
        // the first launch was ten days ago (the app reads the wall clock)
        android.content.SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
        rater.edit().putLong("date_firstlaunch", rater.getLong("date_firstlaunch", 0) - Duration.ofDays(10).toMillis()).commit();
        start(FeatureTabActivity.class, null);
        AlertDialog rate = rateDialog();
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        ShadowDialog.reset();
        start(FeatureTabActivity.class, null);
        assertNull(rateDialog());
    }

    static AlertDialog rateDialog() {
        String title = "Rate " + RuntimeEnvironment.getApplication().getString(R.string.app_name);
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) return (AlertDialog) d;
        return null;
    }
}
