package com.elrolix.minor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.usage.UsageStatsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elrolix.minor.core.CallService;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.core.MyAccessibilityService;
import com.elrolix.minor.ui.FeatureTabActivity;
import com.elrolix.minor.ui.IncomingRequestListActivity;
import com.elrolix.minor.ui.LicenseAgreement;
import com.elrolix.minor.ui.LoginActivity;
import com.elrolix.minor.ui.TaskListActivity;
import com.elrolix.minor.ui.ShowPermissionActivity;
import com.elrolix.minor.ui.VerificationActivity;
import com.elrolix.minor.ui.SelectProfileActivity;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Helper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yalantis.ucrop.UCropActivity;

import backend.BackendServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.HashMap;
import java.util.Map;

/** Child side, issue 11: sign-in, home, tasks, requests, block screen, SOS and permissions. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ChildJobsTest.ShadowUriImageView.class)
public class ChildJobsTest {
    @Rule public BackendRule backend = new BackendRule();

    static final String EMAIL = "dad@family.example", PASSWORD = "secret1", CHILD = "Tom";

    /**
     * ImageView.setImageURI decodes through a file descriptor, which Robolectric's image decoder
     * can't read: the picture is decoded from the Uri's stream instead.
     */
    @Implements(ImageView.class)
    public static class ShadowUriImageView extends ShadowView {
        @RealObject ImageView view;

        @Implementation
        protected void setImageURI(Uri uri) throws IOException {
            try (InputStream in = view.getContext().getContentResolver().openInputStream(uri)) {
                view.setImageBitmap(BitmapFactory.decodeStream(in));
            }
        }
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        BackendRule.idleUntilAnswered();
        return activity;
    }

    /** The screen the app started last, checked and brought up. */
    static <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** The row of a list whose text is label (the first view in it showing that text). */
    static View row(ViewGroup list, String label) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (hasText(list.getChildAt(i), label)) return list.getChildAt(i);
        throw new AssertionError("no row " + label);
    }

    static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static String dialogMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** What sign-in needs: contacts, location, usage access, drawing over apps. */
    static void grantSignInPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.PACKAGE_USAGE_STATS, Manifest.permission.POST_NOTIFICATIONS);
        ShadowSettings.setCanDrawOverlays(true);
    }

    static void typeSignIn(Signin signin, String email, String password) {
        ((EditText) signin.findViewById(R.id.email)).setText(email);
        ((EditText) signin.findViewById(R.id.password)).setText(password);
        ((EditText) signin.findViewById(R.id.devicename)).setText(CHILD);
        signin.findViewById(R.id.signin).performClick();
        BackendRule.idleUntilAnswered();
    }

    /** A child signed in on this phone through Signin (as the licence agreement opens it); its home is shown. */
    ChildHomeActivity childHome() {
        if (backend.server.account(EMAIL) == null) backend.server.addAccount(EMAIL, PASSWORD);
        grantSignInPermissions();
        Signin signin = start(Signin.class, new Intent().putExtra("reinstall", true));
        signin.findViewById(R.id.check_privacy_policy).performClick();
        typeSignIn(signin, EMAIL, PASSWORD);
        return next(ChildHomeActivity.class);
    }

    static Fragment shown(FragmentActivity activity) {
        BackendRule.idleUntilAnswered();
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        BackendRule.idleUntilAnswered();
    }

    /** A parent logged in through the screens on this phone; the last child of the account is current. */
    static FeatureTabActivity parentHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        start(SelectProfileActivity.class, null).findViewById(R.id.btn_profile_parent).performClick();
        LoginActivity login = next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_username)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
        login.findViewById(R.id.checkbox_privacy_policy).performClick();
        tap(login, R.id.login_submit);
        return next(FeatureTabActivity.class);
    }

    /** The parent's phone, logged in, with the account's child device Tom ("imei-1") as the server holds it. */
    BackendServer.Device parentWithChild() {
        backend.server.addAccount(EMAIL, PASSWORD);
        BackendServer.Device child = backend.server.addChildDevice(EMAIL, "imei-1", CHILD);
        child.clientVersion = SafeMinor.CLIENT_VERSION;
        parentHome();
        return child;
    }

    /** Presses the positive button of the dialog shown last. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        BackendRule.idleUntilAnswered();
    }

    /** The child's monitoring: the service caches the parent's rules, then an app comes to the front. */
    static Intent appComesToFront(String packageName) {
        Robolectric.buildService(CallService.class).create().startCommand(0, 1);
        BackendRule.idleUntilAnswered();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        Robolectric.setupService(MyAccessibilityService.class).onAccessibilityEvent(event);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The app has been in front for that long today. */
    static void used(String packageName, long seconds) {
        long now = System.currentTimeMillis();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName).setFirstTimeStamp(now - 1000)
                        .setLastTimeStamp(now).setTotalTimeInForeground(seconds * 1000).build());
    }

    static final String[] STORES = {"safeminor_config", "com.google.firebase.messaging"};
    private final Map<String, Map<String, Map<String, ?>>> phones = new HashMap<>();
    private String phone = "";

    /**
     * Makes this process the parent's or the child's phone: each keeps its own app settings, push
     * token and device id, as two installs would; the backend stand-in is shared.
     */
    void use(String which) {
        Context app = RuntimeEnvironment.getApplication();
        Map<String, Map<String, ?>> mine = new HashMap<>();
        for (String store : STORES) mine.put(store, new HashMap<>(app.getSharedPreferences(store, 0).getAll()));
        phones.put(phone, mine);
        Map<String, Map<String, ?>> theirs = phones.get(which);
        for (String store : STORES) {
            SharedPreferences.Editor editor = app.getSharedPreferences(store, 0).edit().clear();
            if (theirs != null)
                for (Map.Entry<String, ?> e : theirs.get(store).entrySet()) {
                    Object v = e.getValue();
                    if (v instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) v);
                    else if (v instanceof Integer) editor.putInt(e.getKey(), (Integer) v);
                    else if (v instanceof Long) editor.putLong(e.getKey(), (Long) v);
                    else editor.putString(e.getKey(), String.valueOf(v));
                }
            editor.commit();
        }
        if (theirs == null) Config.setValue(Config.USER_BASE_URL, backend.server.baseUrl());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, which + "-phone");
        phone = which;
    }

    /** Acts as the camera or gallery app (a picture comes back), then runs the crop screen and hands its result back. */
    static void pictureAndCrop(Activity activity, Intent picked) {
        Intent source = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(source, Activity.RESULT_OK, picked);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** A 600 x 400 PNG, as a camera or the gallery gives it. */
    static byte[] picture() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Taps an image slot, accepts the disclosure (first time) and picks the chooser's item. */
    static void chooseImage(FragmentActivity activity, int slot, int item) {
        tap(activity, slot);
        if (activity.getString(R.string.label_camera_prominent_disclosure).equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())))
            confirm();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row with this title in the activity's list. */
    static void open(Activity activity, int list, String title) {
        row((ViewGroup) activity.findViewById(list), title).performClick();
        BackendRule.idleUntilAnswered();
    }

    static String status(FragmentActivity activity, String title) {
        ViewGroup list = (ViewGroup) shown(activity).getView().findViewById(R.id.recycler_task_list);
        return String.valueOf(((TextView) row(list, title).findViewById(R.id.txt_task_status)).getText());
    }

    // ------------------------------------------------------------------ 1. sign-in

    @Test
    public void childSignsInThroughPermissionsAndLicence() {
        backend.server.addAccount(EMAIL, PASSWORD);
        start(SelectProfileActivity.class, null).findViewById(R.id.btn_profile_child).performClick();
        Intent toPermissions = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<PermissionActivity> permissions = Robolectric.buildActivity(PermissionActivity.class, toPermissions).setup();
        PermissionActivity screen = permissions.get();
        ViewGroup rows = screen.findViewById(R.id.recycler_permissions);
        assertFalse(screen.findViewById(R.id.bt_continue).isEnabled());
        row(rows, screen.getString(R.string.permission_contact)).performClick();
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(screen).getNextStartedActivity(); // the system's permission dialog
        row(rows, screen.getString(R.string.draw_apps)).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen).getNextStartedActivity().getAction());

        grantSignInPermissions();
        permissions.pause().resume();
        screen.findViewById(R.id.bt_continue).performClick();
        next(LicenseAgreement.class).findViewById(R.id.license_agreement_accept).performClick();
        Signin signin = next(Signin.class);
        signin.findViewById(R.id.check_privacy_policy).performClick();

        typeSignIn(signin, EMAIL, "wrong");
        assertEquals(signin.getString(R.string.incorrect_password), dialogMessage());
        typeSignIn(signin, "nobody@family.example", PASSWORD);
        assertEquals(signin.getString(R.string.user_not_found), dialogMessage());
        assertFalse(Config.getBoolValue(Config.IS_AUTHENTICATED, false));

        typeSignIn(signin, EMAIL, PASSWORD);
        next(ChildHomeActivity.class);
        String imei = Helper.getIMEI(signin);
        assertEquals(imei, Config.getValue(Config.DEVICE_IMEI));
        assertTrue(Config.getBoolValue(Config.IS_AUTHENTICATED, false));
        assertEquals(CHILD, backend.server.device(imei).friendlyName);
        assertEquals(EMAIL, backend.server.device(imei).account.email);

        assertTrue(start(SelectProfileActivity.class, null).isFinishing());
        next(PermissionActivity.class);
        next(ChildHomeActivity.class);
    }

    // ------------------------------------------------------------------ 2. child home

    @Test
    public void childHomeHasTabsPrivacyLinkAndSettingsBehindPassword() {
        ChildHomeActivity home = childHome();
        assertTrue(shown(home) instanceof FragmentHome);
        tap(home, R.id.navigation_request);
        assertTrue(shown(home) instanceof FragmentRequestList);
        tap(home, R.id.navigation_task_list);
        assertTrue(shown(home) instanceof FragmentTaskList);
        tap(home, R.id.navigation_home);
        assertTrue(shown(home) instanceof FragmentHome);

        shadowOf(home).clickMenuItem(R.id.privacy_policy);
        Intent privacy = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://portal.example/sf/legal-info.html", privacy.getDataString());

        shadowOf(home).clickMenuItem(R.id.action_setting);
        Intent toVerify = shadowOf(home).getNextStartedActivity();
        VerificationActivity verify = start(VerificationActivity.class, toVerify);
        ((EditText) verify.findViewById(R.id.password)).setText("wrong");
        verify.findViewById(R.id.signin).performClick();
        String mismatch = verify.getString(R.string.error_pass_not_match);
        BackendRule.idleUntil(() -> mismatch.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());
        ((EditText) verify.findViewById(R.id.password)).setText(PASSWORD);
        verify.findViewById(R.id.signin).performClick();
        BackendRule.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(verify.isFinishing());
        next(ShowPermissionActivity.class);

        verify = start(VerificationActivity.class, toVerify);
        tap(verify, R.id.btn_cancel);
        assertTrue(verify.isFinishing());
        assertEquals(null, shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void childHomeKeepsItsTabWhenTurned() {
        childHome();
        ActivityController<ChildHomeActivity> screen = Robolectric.buildActivity(ChildHomeActivity.class).setup();
        tap(screen.get(), R.id.navigation_request);
        int entries = screen.get().getSupportFragmentManager().getBackStackEntryCount();
        ChildHomeActivity turned = screen.recreate().get();
        assertTrue(shown(turned) instanceof FragmentRequestList);
        assertEquals(entries, turned.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(turned.getString(R.string.request), String.valueOf(turned.getTitle()));
    }

    // ------------------------------------------------------------------ 3. tasks

    @Test
    public void taskGoesFromParentToChildAndBack() throws Exception {
        use("child");
        ChildHomeActivity home = childHome();
        String imei = Config.getValue(Config.DEVICE_IMEI);
        use("parent");
        parentHome();
        TaskListActivity tasks = start(TaskListActivity.class, null);
        tap(tasks, R.id.card_add_new_task);
        ((EditText) tasks.findViewById(R.id.edit_task_title)).setText("Tidy room");
        ((EditText) tasks.findViewById(R.id.edit_task_desc)).setText("Toys in the box");
        tap(tasks, R.id.btn_fifteen);
        Uri gallery = Uri.parse("content://media/external/images/media/7");
        shadowOf(tasks.getContentResolver()).registerInputStream(gallery, new ByteArrayInputStream(picture()));
        chooseImage(tasks, R.id.img_add_image_parent, 1);
        pictureAndCrop(tasks, new Intent().setData(gallery));
        tap(tasks, R.id.btn_add_task);
        assertEquals(tasks.getString(R.string.task_added_msg), dialogMessage());
        JsonObject task = backend.server.device(imei).tasks.get(0);
        assertEquals("Tidy room", task.get("title").getAsString());
        assertEquals(900, task.get("duration").getAsLong());
        assertEquals("1", task.getAsJsonObject("attachment").getAsJsonArray("files").get(0).getAsJsonObject().get("type").getAsString());

        open(tasks, R.id.recycler_task_list, "Tidy room");
        tap(tasks, R.id.btn_add_task);
        ((EditText) tasks.findViewById(R.id.edit_task_title)).setText("Tidy your room");
        tap(tasks, R.id.btn_add_task);
        assertEquals("Tidy your room", task.get("title").getAsString());
        assertEquals(tasks.getString(R.string.assigned), status(tasks, "Tidy your room"));

        use("child");
        tap(home, R.id.navigation_task_list);
        open(home, R.id.recycler_task_list, "Tidy your room");
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "com.example.camera.Capture";
        cameraApp.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        chooseImage(home, R.id.img_add_image_child, 0);
        Intent camera = shadowOf(home).peekNextStartedActivityForResult().intent;
        try (OutputStream out = home.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(picture());
        }
        pictureAndCrop(home, null);
        tap(home, R.id.btn_complete_task);
        assertEquals(1, task.get("status").getAsInt());
        assertEquals(2, task.getAsJsonObject("attachment").getAsJsonArray("files").size());

        use("parent");
        tasks = start(TaskListActivity.class, null);
        assertEquals(tasks.getString(R.string.submitted), status(tasks, "Tidy your room"));
        open(tasks, R.id.recycler_task_list, "Tidy your room");
        tap(tasks, R.id.btn_task_request_approved);
        assertEquals(2, task.get("status").getAsInt());

        use("child");
        tap(home, R.id.navigation_home);
        tap(home, R.id.navigation_task_list);
        assertEquals(home.getString(R.string.approved), status(home, "Tidy your room"));
        open(home, R.id.recycler_task_list, "Tidy your room");
        tap(home, R.id.btn_complete_task);
        assertEquals(3, task.get("status").getAsInt());
        assertTrue(CallService.mScreenTimeListener.isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        BackendRule.idleUntilAnswered();
        assertEquals(4, task.get("status").getAsInt());

        use("parent");
        tasks = start(TaskListActivity.class, null);
        assertEquals(tasks.getString(R.string.used), status(tasks, "Tidy your room"));
    }

    @Test
    public void useNowOfATaskTheParentDeletedStartsNoTime() {
        ChildHomeActivity home = childHome();
        CallService.mScreenTimeListener = null;
        BackendServer.Device device = backend.server.device(Config.getValue(Config.DEVICE_IMEI));
        device.tasks.add(JsonParser.parseString("{time:1000,title:'Walk the dog',description:'Round the park',duration:600,status:2}")
                .getAsJsonObject());
        tap(home, R.id.navigation_task_list);
        open(home, R.id.recycler_task_list, "Walk the dog");
        device.tasks.clear();
        tap(home, R.id.btn_complete_task);
        assertFalse(CallService.mScreenTimeListener != null && CallService.mScreenTimeListener.isRunning());
    }

    @Test
    public void parentTaskRulesDatesImageRemovalFailedUpdateAndDelete() throws Exception {
        BackendServer.Device child = parentWithChild();
        TaskListActivity tasks = start(TaskListActivity.class, null);
        tap(tasks, R.id.card_add_new_task);
        ((EditText) tasks.findViewById(R.id.edit_task_title)).setText("Read a book");
        ((EditText) tasks.findViewById(R.id.edit_task_desc)).setText("Any book");
        Uri gallery = Uri.parse("content://media/external/images/media/8");
        shadowOf(tasks.getContentResolver()).registerInputStream(gallery, new ByteArrayInputStream(picture()));
        chooseImage(tasks, R.id.img_add_image_parent, 1);
        pictureAndCrop(tasks, new Intent().setData(gallery));
        tap(tasks, R.id.img_close_parent);
        View advanced = tasks.findViewById(R.id.check_advanced_task_settings), endDate = tasks.findViewById(R.id.switch_task_end_date),
                add = tasks.findViewById(R.id.btn_add_task);
        advanced.performClick();
        endDate.performClick();
        assertFalse(add.isEnabled());
        advanced.performClick();
        assertTrue(add.isEnabled());

        advanced.performClick();
        endDate.performClick();
        tap(tasks, R.id.layout_select_end_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        confirm();
        assertTrue(add.isEnabled());
        tap(tasks, R.id.btn_add_task);
        JsonObject task = child.tasks.get(0);
        SimpleDateFormat date = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        assertEquals(date.parse(date.format(new Date())).getTime(), task.get("starttime").getAsLong());
        assertEquals(date.parse(date.format(day.getTime())).getTime(), task.get("endtime").getAsLong());
        assertFalse(task.has("attachment"));

        open(tasks, R.id.recycler_task_list, "Read a book");
        tap(tasks, R.id.btn_add_task);
        ((EditText) tasks.findViewById(R.id.edit_task_title)).setText("Read two books");
        Config.setValue(Config.USER_BASE_URL, "http://127.0.0.1:1/sf/api/");
        tap(tasks, R.id.btn_add_task);
        assertEquals(tasks.getString(R.string.task_not_updated_msg), dialogMessage());
        Config.setValue(Config.USER_BASE_URL, backend.server.baseUrl());
        tasks = start(TaskListActivity.class, null);
        open(tasks, R.id.recycler_task_list, "Read a book");
        tap(tasks, R.id.btn_add_task);
        chooseImage(tasks, R.id.img_add_image_parent, 1);
        pictureAndCrop(tasks, new Intent().setData(gallery));
        tap(tasks, R.id.img_parent_show_here);
        tap(tasks, R.id.btn_delete_task);
        confirm();
        assertTrue(child.tasks.isEmpty());
        assertEquals(tasks.getString(R.string.task_delete_success), dialogMessage());
        assertTrue(shown(tasks) instanceof FragmentTaskList);
    }

    // ------------------------------------------------------------------ 4. requests

    @Test
    public void childAsksForTimeParentAnswersChildUsesIt() {
        use("child");
        ChildHomeActivity home = childHome();
        String imei = Config.getValue(Config.DEVICE_IMEI);
        backend.server.device(imei).setting = JsonParser.parseString("{screen_time:{always_allowed:[],down_time:{enabled:false,days:[]},"
                + "app_limit:[{apps:['com.game.app'],category:[],duration:['600'],enabled:true}]}}").getAsJsonObject();
        used("com.game.app", 700);

        BlankActivity block = start(BlankActivity.class, appComesToFront("com.game.app"));
        tap(block, R.id.btn_request);
        assertEquals(block.getString(R.string.request_sent), ((TextView) block.findViewById(R.id.text_success)).getText().toString());
        assertEquals(View.GONE, block.findViewById(R.id.btn_request).getVisibility());
        JsonObject request = backend.server.device(imei).requests.get(0);
        assertEquals("com.game.app", request.get("app_id").getAsString());
        backend.server.addRequest(imei, "Chat", "com.chat.app", System.currentTimeMillis() - 60000);

        use("parent");
        parentHome();
        IncomingRequestListActivity answers = start(IncomingRequestListActivity.class, null);
        open(answers, R.id.recycler_requests_list, "com.game.app");
        tap(answers, R.id.btn_allow_now);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        BackendRule.idleUntilAnswered();
        assertEquals(1, request.get("status").getAsInt());
        assertEquals(900, request.get("duration").getAsLong());
        open(answers, R.id.recycler_requests_list, "Chat");
        tap(answers, R.id.btn_decline);
        assertEquals(2, backend.server.device(imei).requests.get(1).get("status").getAsInt());

        use("child");
        tap(home, R.id.navigation_request);
        open(home, R.id.recycler_requests_list, "Chat");
        assertEquals(home.getString(R.string.decline), ((TextView) home.findViewById(R.id.txt_request_status)).getText().toString());
        tap(home, R.id.navigation_home);
        tap(home, R.id.navigation_request);
        open(home, R.id.recycler_requests_list, "com.game.app");
        tap(home, R.id.btn_use_now);
        confirm();
        assertEquals(3, request.get("status").getAsInt());
        assertTrue(shown(home) instanceof FragmentRequestList);
        assertEquals(null, appComesToFront("com.game.app"));
    }
}
