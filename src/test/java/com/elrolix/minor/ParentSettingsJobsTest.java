package com.elrolix.minor;

import static com.elrolix.minor.ParentJobsTest.EMAIL;
import static com.elrolix.minor.ParentJobsTest.PASSWORD;
import static com.elrolix.minor.ParentJobsTest.dialogMessage;
import static com.elrolix.minor.ParentJobsTest.draw;
import static com.elrolix.minor.ParentJobsTest.idle;
import static com.elrolix.minor.ParentJobsTest.launch;
import static com.elrolix.minor.ParentJobsTest.logIn;
import static com.elrolix.minor.ParentJobsTest.logInHome;
import static com.elrolix.minor.ParentJobsTest.next;
import static com.elrolix.minor.ParentJobsTest.nextIntent;
import static com.elrolix.minor.ParentJobsTest.start;
import static com.elrolix.minor.ParentJobsTest.switchChild;
import static com.elrolix.minor.ParentJobsTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolix.minor.database.NotificationSettingInterface;
import com.elrolix.minor.database.UserInterface;
import com.elrolix.minor.patternlock.PatternLockActivity;
import com.elrolix.minor.patternlock.PatternLockUtils;
import com.elrolix.minor.patternlock.PatternView;
import com.elrolix.minor.patternlock.SetPatternActivity;
import com.elrolix.minor.protocol.NotificationSetting;
import com.elrolix.minor.ui.ChangePasswordActivity;
import com.elrolix.minor.ui.ContactUsActivity;
import com.elrolix.minor.ui.DashboardActivity;
import com.elrolix.minor.ui.DeleteAccountActivity;
import com.elrolix.minor.ui.FeatureTabActivity;
import com.elrolix.minor.ui.SelectProfileActivity;
import com.elrolix.minor.ui.SettingActivity;
import com.elrolix.minor.ui.SettingPreferenceFregment;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.ErrorHandler;
import com.elrolix.minor.util.Helper;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** Parent side, issue 6: the child's dashboard, settings and expired sessions. */
@RunWith(RobolectricTestRunner.class)
public class ParentSettingsJobsTest {
    @Rule public BackendRule backend = new BackendRule();

    /** The settings of the current child, opened from the home's toolbar menu. */
    private SettingPreferenceFregment openSettings(FeatureTabActivity home) {
        shadowOf(home).clickMenuItem(R.id.action_setting);
        SettingActivity settings = next(SettingActivity.class);
        return (SettingPreferenceFregment) settings.getFragmentManager().findFragmentById(R.id.setting_fragment);
    }

    private static void click(SettingPreferenceFregment fragment, String key) {
        fragment.findPreference(key).performClick(fragment.getPreferenceScreen());
        idle(0);
    }

    /** Types the value into an EditTextPreference's dialog and presses OK. */
    private static void enter(SettingPreferenceFregment fragment, String key, String value) {
        EditTextPreference pref = (EditTextPreference) fragment.findPreference(key);
        pref.performClick(fragment.getPreferenceScreen());
        pref.getEditText().setText(value);
        ((AlertDialog) pref.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /** Picks the entry in a ListPreference's dialog (the dialog's own dismiss is posted to a window Robolectric never lays out). */
    private static void choose(SettingPreferenceFregment fragment, String key, int index) {
        ListPreference pref = (ListPreference) fragment.findPreference(key);
        pref.performClick(fragment.getPreferenceScreen());
        android.widget.ListView list = ((AlertDialog) pref.getDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        pref.getDialog().dismiss();
        idle(0);
    }

    private static void changePassword(ChangePasswordActivity screen, String old, String fresh, String confirm) {
        ((EditText) screen.findViewById(R.id.old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.new_password)).setText(fresh);
        ((EditText) screen.findViewById(R.id.conf_new_password)).setText(confirm);
        screen.findViewById(R.id.change_pass).performClick();
        BackendRule.idleUntilAnswered();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // ------------------------------------------------------------------ 5. child's dashboard

    @Test
    public void dashboardShowsTheDeviceAndRenamesTheChild() {
        FeatureTabActivity home = logIn(backend.server);
        home.findViewById(R.id.menu_device_info).performClick();
        DashboardActivity dashboard = next(DashboardActivity.class);
        assertEquals("TeleOne", text(dashboard, R.id.dashboard_device_status_operator));
        assertEquals("+100200", text(dashboard, R.id.dashboard_device_status_cellnumber));
        assertEquals(Helper.getDateStrFromMillisNormal(1700000000000L, "dd MMM yyyy, hh:mm aaa"),
                text(dashboard, R.id.dashboard_device_status_last_event));
        assertEquals("imei-1", text(dashboard, R.id.dashboard_deviceid_detail));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.linear_device_permissions).getVisibility());

        shadowOf(dashboard).clickMenuItem(R.id.action_edit_child_name);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.child_name)).setText("Anna Maria K");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(dashboard.getString(R.string.successfully), dialogMessage());
        assertEquals("Anna Maria K", backend.server.device("imei-1").friendlyName);
        assertEquals("Anna Maria K", Config.getValue(Config.DEVICE_FRIENDLY_NAME));
        assertEquals("Anna Maria K", UserInterface.getInstance().getUserFromId("imei-1").getFriendlyName());
        DashboardActivity again = start(DashboardActivity.class, null);
        assertEquals("Anna Maria K       81%", title(again));
    }

    // ------------------------------------------------------------------ 6. settings

    @Test
    public void settingsComeFromTheServerAndGoBackToIt() {
        FeatureTabActivity home = logIn(backend.server);
        JsonObject setting = backend.server.device("imei-1").setting;
        setting.addProperty("gps_scan_interval", "3600");
        setting.addProperty("distance_interval", "100");
        setting.addProperty("feature_on_off", "gps");
        setting.addProperty("allowcommunicationoverdata", 1);
        SettingPreferenceFregment fragment = openSettings(home);
        assertEquals("3600", fragment.findPreference("key_gps_scan_interval").getSummary());
        assertTrue(((CheckBoxPreference) fragment.findPreference("key_gps")).isChecked());
        assertFalse(((CheckBoxPreference) fragment.findPreference("key_contact_list")).isChecked());
        assertTrue(((CheckBoxPreference) fragment.findPreference("key_allow_communication_over_cell_data")).isChecked());

        enter(fragment, "key_gps_scan_interval", "600");
        assertEquals(fragment.getString(R.string.gpsscanintervalmsg), dialogMessage());
        enter(fragment, "key_gps_scan_interval", "7200");
        click(fragment, "key_contact_list");
        shadowOf(fragment.getActivity()).clickMenuItem(R.id.action_submit);
        BackendRule.idleUntilAnswered();
        assertTrue(fragment.getActivity().isFinishing());
        assertEquals("7200", setting.get("gps_scan_interval").getAsString());
        assertEquals("gps,contactlist", setting.get("feature_on_off").getAsString());
        assertEquals(1, setting.get("allowcommunicationoverdata").getAsInt());
    }

    @Test
    public void notificationSettingsAreKeptPerChild() {
        FeatureTabActivity home = logIn(backend.server);
        SettingPreferenceFregment fragment = openSettings(home);
        choose(fragment, "key_vibrate", 2);
        click(fragment, "key_gps_noti_visible");
        shadowOf(fragment.getActivity()).clickMenuItem(R.id.action_submit);
        BackendRule.idleUntilAnswered();
        NotificationSetting saved = NotificationSettingInterface.getInstance().getNotificationSettingFromUserId("imei-1");
        assertEquals("2", saved.getNotificationVibrationMode());
        assertFalse(saved.isGPSNotificationShow());
        assertTrue(NotificationSettingInterface.getInstance().getNotificationSettingFromUserId("imei-2").isGPSNotificationShow());
    }

    /** A saved tone that no longer resolves (deleted) shows the placeholder instead of crashing. */
    @Test
    public void aDeletedNotificationToneShowsThePlaceholder() {
        FeatureTabActivity home = logIn(backend.server);
        Config.setValue(SettingPreferenceFregment.KEY_NOTIFICATION_TONE, "content://media/internal/audio/media/999");
        SettingPreferenceFregment fragment = openSettings(home);
        assertEquals(fragment.getString(R.string.select_notification_tone),
                fragment.findPreference(SettingPreferenceFregment.KEY_NOTIFICATION_TONE).getSummary());
    }

    @Test
    public void languageChoiceAppliesAfterTheRestart() {
        Locale before = Locale.getDefault();
        try {
            SettingPreferenceFregment fragment = openSettings(logIn(backend.server));
            choose(fragment, "key_language_support", 2);
            assertEquals("fr", Config.getValue("key_language_support"));
            assertTrue(fragment.getActivity().isFinishing());
            SelectProfileActivity restarted = next(SelectProfileActivity.class);
            assertEquals("fr", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
            next(FeatureTabActivity.class);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void patternLockIsSetAndRemovedInSettings() {
        SettingPreferenceFregment fragment = openSettings(logIn(backend.server));
        click(fragment, "key_pattern_lock");
        ActivityController<PatternLockActivity> lockScreen = launch(PatternLockActivity.class,
                nextIntent(PatternLockActivity.class));
        PatternLockActivity lock = lockScreen.get();
        android.preference.PreferenceFragment prefs = (android.preference.PreferenceFragment)
                lock.getFragmentManager().findFragmentById(R.id.pattern_lock_fragment);
        prefs.findPreference(PatternLockActivity.KEY_SET_PATTERN).performClick(prefs.getPreferenceScreen());
        Intent setIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SetPatternActivity set = Robolectric.buildActivity(SetPatternActivity.class, setIntent).setup().get();
        PatternView view = set.findViewById(R.id.pl_pattern);
        draw(view, 0, 4, 8, 5);
        set.findViewById(R.id.pl_right_button).performClick();
        draw(view, 0, 4, 8, 5);
        set.findViewById(R.id.pl_right_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertTrue(PatternLockUtils.hasPattern(lock));
        assertTrue(PatternLockUtils.isPatternCorrect(view.getPattern(), lock));
        lockScreen.pause().resume();

        prefs.findPreference(PatternLockActivity.KEY_CLEAR_PATTERN).performClick(prefs.getPreferenceScreen());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(PatternLockUtils.hasPattern(lock));
    }

    @Test
    public void changePasswordUpdatesServerAndStoredHash() {
        SettingPreferenceFregment fragment = openSettings(logIn(backend.server));
        click(fragment, "settings_change_password");
        ChangePasswordActivity screen = next(ChangePasswordActivity.class);
        changePassword(screen, PASSWORD, "better2", "better2");
        assertTrue(screen.isFinishing());
        assertEquals(Helper.toMD5("better2"), backend.server.account(EMAIL).password);
        assertEquals(Helper.toMD5("better2"), Config.getValue(Config.USER_PASS));
    }

    @Test
    public void changePasswordChecksEachField() {
        logIn(backend.server);
        ChangePasswordActivity screen = start(ChangePasswordActivity.class, null);
        changePassword(screen, "", "better2", "better2");
        assertEquals(screen.getString(R.string.required_all_field), ShadowToast.getTextOfLatestToast());
        changePassword(screen, "wrong1", "better2", "better2");
        assertEquals(screen.getString(R.string.current_pass_not_match), String.valueOf(((EditText) screen.findViewById(R.id.old_password)).getError()));
        changePassword(screen, PASSWORD, "short", "short");
        assertEquals(screen.getString(R.string.validate_pass), String.valueOf(((EditText) screen.findViewById(R.id.new_password)).getError()));
        changePassword(screen, PASSWORD, PASSWORD, PASSWORD);
        assertEquals(screen.getString(R.string.currentpass_newpass_same), String.valueOf(((EditText) screen.findViewById(R.id.new_password)).getError()));
        changePassword(screen, PASSWORD, "better2", "better3");
        assertEquals(screen.getString(R.string.confirmpass_not_match), String.valueOf(((EditText) screen.findViewById(R.id.conf_new_password)).getError()));
        assertFalse(screen.isFinishing());
        assertEquals(Helper.toMD5(PASSWORD), backend.server.account(EMAIL).password);
    }

    @Test
    public void deleteAccountMailsTheRequest() {
        SettingPreferenceFregment fragment = openSettings(logIn(backend.server));
        click(fragment, "key_delete_account");
        DeleteAccountActivity screen = next(DeleteAccountActivity.class);
        assertFalse(screen.findViewById(R.id.btn_delete).isEnabled());
        screen.findViewById(R.id.checkbox_delete).performClick();
        screen.findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + ContactUsActivity.SUPPORT_EMAIL, mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(EMAIL));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void contactUsMailsTheQuery() {
        logIn(backend.server);
        ContactUsActivity screen = start(ContactUsActivity.class, null);
        screen.findViewById(R.id.problem_send_query).performClick();
        assertEquals(screen.getString(R.string.all_field_required), dialogMessage());
        ((EditText) screen.findViewById(R.id.problem_subject)).setText("Map");
        ((EditText) screen.findViewById(R.id.problem_description)).setText("The map is empty");
        screen.findViewById(R.id.problem_send_query).performClick();
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Map", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("The map is empty"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(EMAIL));
    }

    // ------------------------------------------------------------------ 7. expired sessions

    /** Expires the session; the re-login throttle (once a minute, per process) starts afresh. */
    private static void expireSession() throws Exception {
        java.lang.reflect.Field throttle = ErrorHandler.class.getDeclaredField("reAuthReqestTime");
        throttle.setAccessible(true);
        throttle.setLong(null, 0L);
        Config.setAuthId("expired-session");
    }

    @Test
    public void expiredSessionLogsInAgainAndRepeatsTheRequest() throws Exception {
        ActivityController<FeatureTabActivity> homeScreen = logInHome(backend.server);
        FeatureTabActivity home = homeScreen.get();
        backend.server.addLocation("imei-2", 1700000000000L, 12.5, 77.5, 20, 0, "");
        expireSession();
        home.findViewById(R.id.menu_device_info).performClick();
        homeScreen.pause();
        DashboardActivity dashboard = next(DashboardActivity.class);
        BackendRule.idleUntil(() -> "TeleOne".equals(text(dashboard, R.id.dashboard_device_status_operator)));
        assertFalse(Config.getAuthId().isEmpty() || Config.getAuthId().equals("expired-session"));

        dashboard.finish(); // Back to the home, whose next request meets an expired session too
        homeScreen.resume();
        expireSession();
        switchChild(home, "Ben");
        TextView lastLocation = home.findViewById(R.id.text_last_time);
        BackendRule.idleUntil(() -> !lastLocation.getText().toString().equals(home.getString(R.string.no_location)));
    }

    @Test
    public void removedDeviceClearsDataAndReturnsToRoleChoice() {
        logIn(backend.server);
        backend.server.removeDevice("imei-1");
        start(DashboardActivity.class, null);
        SelectProfileActivity choice = next(SelectProfileActivity.class);
        assertEquals(View.VISIBLE, choice.findViewById(R.id.btn_profile_parent).getVisibility());
        assertFalse(Config.isParent());
        assertEquals("", Config.getAuthId());
        assertEquals(0, UserInterface.getInstance().getUserList().size());
    }
}
