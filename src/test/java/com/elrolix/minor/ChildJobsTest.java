package com.elrolix.minor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolix.minor.ui.LicenseAgreement;
import com.elrolix.minor.ui.SelectProfileActivity;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Helper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

/** Child side, issue 11: sign-in, home, tasks, requests, block screen, SOS and permissions. */
@RunWith(RobolectricTestRunner.class)
public class ChildJobsTest {
    @Rule public BackendRule backend = new BackendRule();

    static final String EMAIL = "dad@family.example", PASSWORD = "secret1", CHILD = "Tom";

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
        shadowOf(screen).getNextStartedActivity();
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
}
