package com.elrolix.minor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.adapter.AdapterAllowedApps;
import com.elrolix.minor.adapter.AdapterAppLimitCategory;
import com.elrolix.minor.ui.AppBlockAlwaysAllowedFragment;
import com.elrolix.minor.ui.AppBlockAppLimitFragment;
import com.elrolix.minor.ui.AppBlockDowntimeFragment;
import com.elrolix.minor.ui.AppBlockingFeatureActivity;
import com.elrolix.minor.ui.FeatureTabActivity;
import com.elrolix.minor.ui.LimitCategory;
import com.elrolix.minor.ui.ShowPermissionActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Issue 10: the screen-time settings (AppBlockingFeatureActivity) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTimeJobsTest {
    @Rule public BackendRule backend = new BackendRule();
    private static final String IMEI = ParentHome.IMEI;

    @Before
    public void seed() {
        ParentHome.seed(backend);
        long t = System.currentTimeMillis();
        backend.server.addAppEvent(IMEI, "com.whatsapp", "WhatsApp", "2", 0, t - 3000);
        backend.server.addAppEvent(IMEI, "com.king.candy", "Candy", "2", 0, t - 2000);
        backend.server.addAppEvent(IMEI, "com.android.phone", "Phone", "2", 0, t - 1000);
        backend.server.setAppCategory("com.whatsapp", "Communication");
        backend.server.setAppCategory("com.king.candy", "Casual");
        backend.server.setDeviceStatus(IMEI, "{time:1,permissions:{usagestats:true,drawoverapps:false,accessibility:true}}");
    }

    private void setting(String screenTimeJson) {
        backend.server.device(IMEI).setting.add("screen_time", JsonParser.parseString(screenTimeJson));
    }

    /** Logs the parent in and taps the home's screen-time tile. */
    private AppBlockingFeatureActivity open() {
        return ParentHome.tile(ParentHome.login(backend), R.string.screenTime);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(View v, int id) {
        List<String> out = new ArrayList<>();
        if (v.getId() == id && v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i), id));
        }
        return out;
    }

    private static boolean has(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The row of the list recyclerId (under root) that shows text. */
    private static View row(View root, int recyclerId, String text) {
        idle();
        RecyclerView rv = root.findViewById(recyclerId);
        for (int i = 0; i < rv.getChildCount(); i++) if (has(rv.getChildAt(i), text)) return rv.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    /** The view of the tab fragment of that class. */
    private static View tab(AppBlockingFeatureActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        throw new AssertionError(cls.getName());
    }

    /** Sets the time in the latest (time picker) dialog and confirms it. */
    private static void pickTime(int hour, int minute) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof TimePickerDialog) {
            ((TimePickerDialog) d).updateTime(hour, minute);
        } else {
            TimePicker p = d.findViewById(R.id.time_picker);
            p.setHour(hour);
            p.setMinute(minute);
        }
        yes(d);
    }

    private static void yes(Dialog d) {
        if (d instanceof android.app.AlertDialog) ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
    }

    private static void done(AppBlockingFeatureActivity a) {
        shadowOf(a).clickMenuItem(R.id.action_done);
        BackendRule.idleUntilAnswered();
    }

    /** What the server now holds for the child under screen_time.key. */
    private JsonElement stored(String key) {
        return backend.server.device(IMEI).setting.getAsJsonObject("screen_time").get(key);
    }

    private static JsonElement json(String s) {
        return JsonParser.parseString(s);
    }

    @Test
    public void openShowsServerSettingsAppsCategoriesAndPermissionCard() {
        setting("{always_allowed:['com.whatsapp'],app_limit:[{category:['Communication'],duration:['3600'],enabled:true}],"
                + "down_time:{enabled:true,days:['21:00 07:00']}}");
        AppBlockingFeatureActivity a = open();
        View down = tab(a, AppBlockDowntimeFragment.class), limit = tab(a, AppBlockAppLimitFragment.class),
                allowed = tab(a, AppBlockAlwaysAllowedFragment.class);
        assertTrue(((Switch) down.findViewById(R.id.switch_downTime)).isChecked());
        assertEquals("21:00", ((TextView) down.findViewById(R.id.txtFromTime)).getText().toString());
        assertEquals("07:00", ((TextView) down.findViewById(R.id.txtToTime)).getText().toString());
        assertEquals(Arrays.asList("Communication"), texts(limit, R.id.txt_selected_cat));
        assertEquals(Arrays.asList("01:00"), texts(limit, R.id.txt_time_duration));
        assertEquals(Arrays.asList("Phone", "WhatsApp"), texts(allowed.findViewById(R.id.recycler_always_allowed), R.id.txt_allowed_appName));
        assertEquals(Arrays.asList("Candy"), texts(allowed.findViewById(R.id.recycler_limit_installed_apps), R.id.txt_allowed_appName));
        limit.findViewById(R.id.btn_add_more_limit).performClick();
        idle();
        assertEquals(Arrays.asList("Communication", "Game", "Others"), texts(limit, R.id.txt_app_limit_category));

        View card = a.findViewById(R.id.card_permission_alert);
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        assertEquals(ShowPermissionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downtimeOnWithDailyAndPerDayTimesRefusingEqualOrReversedTimes() {
        AppBlockingFeatureActivity a = open();
        View down = tab(a, AppBlockDowntimeFragment.class);
        TextView from = down.findViewById(R.id.txtFromTime), to = down.findViewById(R.id.txtToTime);
        assertFalse(from.isEnabled());
        down.findViewById(R.id.switch_downTime).performClick();
        from.performClick();
        pickTime(21, 30);
        to.performClick();
        pickTime(21, 30);
        assertEquals(a.getString(R.string.same_start_end_time), alert());
        assertEquals("19:00", to.getText().toString());
        assertEquals("Everyday 21:30 to 19:00", ((TextView) down.findViewById(R.id.txtDailySummary)).getText().toString());

        down.findViewById(R.id.radio_custom).performClick();
        row(down, R.id.recyclerCustomDays, "Monday").findViewById(R.id.downtime_customFromTime).performClick();
        pickTime(20, 0);
        assertEquals(a.getString(R.string.enter_valid_start_time), alert());
        row(down, R.id.recyclerCustomDays, "Monday").findViewById(R.id.downtime_customToTime).performClick();
        pickTime(18, 0);
        assertTrue(has(row(down, R.id.recyclerCustomDays, "Monday"), "18:00"));
        done(a);
        assertEquals(json("{enabled:true,days:['10:00 19:00','10:00 18:00','10:00 19:00','10:00 19:00','10:00 19:00',"
                + "'10:00 19:00','10:00 19:00']}"), stored("down_time"));
    }

    /** A refused daily time and per-day edits leave the daily window that the screen shows. */
    @Test
    public void dailyWindowSavedIsTheOneShown() {
        setting("{always_allowed:[],app_limit:[],down_time:{enabled:true,days:['21:00 07:00']}}");
        AppBlockingFeatureActivity a = open();
        View down = tab(a, AppBlockDowntimeFragment.class);
        down.findViewById(R.id.txtFromTime).performClick();
        pickTime(7, 0);
        assertEquals(a.getString(R.string.same_start_end_time), alert());
        down.findViewById(R.id.radio_custom).performClick();
        row(down, R.id.recyclerCustomDays, "Monday").findViewById(R.id.downtime_customFromTime).performClick();
        pickTime(8, 0);
        down.findViewById(R.id.radio_daily).performClick();
        assertEquals("Everyday 21:00 to 07:00", ((TextView) down.findViewById(R.id.txtDailySummary)).getText().toString());
        done(a);
        assertEquals(a.getString(R.string.settings_stored_already), alert());
        assertEquals(json("{enabled:true,days:['21:00 07:00']}"), stored("down_time"));
    }

    @Test
    public void appLimitAddRuleOfCategoryAndSearchedAppWithPerDayDuration() {
        AppBlockingFeatureActivity a = open();
        View limit = tab(a, AppBlockAppLimitFragment.class);
        limit.findViewById(R.id.btn_add_limit).performClick();
        row(limit, R.id.category_limit_recycler_view, "Communication").findViewById(R.id.btn_appLimit_category_info).performClick();
        assertEquals("\u2714\tWhatsApp\n", alert());
        assertFalse(limit.findViewById(R.id.btn_save_limit).isEnabled());
        row(limit, R.id.category_limit_recycler_view, "Game").performClick();
        assertTrue(limit.findViewById(R.id.btn_save_limit).isEnabled());

        row(limit, R.id.category_limit_recycler_view, "Others").performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        View apps = picker.getWindow().getDecorView();
        apps.findViewById(R.id.img_search_app).performClick();
        ((EditText) apps.findViewById(R.id.et_search_string)).setText("what");
        row(apps, R.id.recyclerView_custom_apps_limit, "WhatsApp").performClick();
        assertEquals(Arrays.asList("WhatsApp"), texts(apps.findViewById(R.id.recyclerView_custom_apps_limit), R.id.txt_app_limit_category));
        yes(picker);

        limit.findViewById(R.id.radio_custom).performClick();
        row(limit, R.id.recyclerCustomTime, "Monday").findViewById(R.id.applimit_customTime).performClick();
        pickTime(1, 15);
        limit.findViewById(R.id.btn_save_limit).performClick();
        assertEquals(a.getString(R.string.successfully_added_limit), alert());
        idle();
        assertEquals(Arrays.asList("Game"), texts(limit, R.id.txt_selected_cat));
        assertEquals(Arrays.asList("WhatsApp"), texts(limit, R.id.txt_selected_app));
        done(a);
        assertEquals(json("[{duration:['1800','4500','1800','1800','1800','1800','1800'],category:['Game'],"
                + "apps:['com.whatsapp'],enabled:true}]"), stored("app_limit"));
    }

    @Test
    public void appLimitEditSwitchOffAndDeleteRules() {
        setting("{always_allowed:[],down_time:{enabled:false,days:[]},app_limit:[{category:['Communication'],duration:['3600'],enabled:true},"
                + "{category:['Game'],duration:['1800'],enabled:true},{apps:['com.king.candy'],duration:['600'],enabled:true},"
                + "{category:['Game'],duration:['900'],enabled:false}]}");
        AppBlockingFeatureActivity a = open();
        View limit = tab(a, AppBlockAppLimitFragment.class);
        TextView save = limit.findViewById(R.id.btn_save_limit), duration = limit.findViewById(R.id.txt_appLimit_duration);
        row(limit, R.id.recycler_app_limit_rules, "01:00").performClick();
        assertEquals(a.getString(R.string.edit), save.getText().toString());
        duration.performClick();
        pickTime(0, 0);
        assertEquals(a.getString(R.string.message_time_not_allowed), alert());
        assertEquals("01:00", duration.getText().toString());
        duration.performClick();
        pickTime(2, 0);
        save.performClick();
        assertEquals(a.getString(R.string.successfully_updated_limit), alert());

        row(limit, R.id.recycler_app_limit_rules, "00:30").findViewById(R.id.switch_rule_enabled).performClick();
        row(limit, R.id.recycler_app_limit_rules, "Candy").performLongClick();
        yes(ShadowDialog.getLatestDialog());
        row(limit, R.id.recycler_app_limit_rules, "00:15").performClick();
        limit.findViewById(R.id.btn_delete_limit).performClick();
        yes(ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("02:00", "00:30"), texts(limit, R.id.txt_time_duration));
        done(a);
        assertEquals(json("[{category:['Communication'],duration:['7200'],apps:[],enabled:true},"
                + "{category:['Game'],duration:['1800'],enabled:false}]"), stored("app_limit"));
    }

    /** A rule without durations shows none, not those of the rule its row showed before. */
    @Test
    public void ruleWithoutDurationsShowsNoneAfterADeletion() {
        setting("{always_allowed:[],down_time:{enabled:false,days:[]},app_limit:[{category:['Communication'],duration:['3600'],enabled:true},"
                + "{category:['Game'],duration:[],enabled:true}]}");
        AppBlockingFeatureActivity a = open();
        View limit = tab(a, AppBlockAppLimitFragment.class);
        row(limit, R.id.recycler_app_limit_rules, "01:00").performLongClick();
        yes(ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("Game"), texts(limit, R.id.txt_selected_cat));
        assertEquals(Arrays.asList(""), texts(limit, R.id.txt_time_duration));
    }

    /** The Others row shows no info button, also in a row that showed a category before. */
    @Test
    public void othersRowHasNoInfoButton() {
        View limit = tab(open(), AppBlockAppLimitFragment.class);
        RecyclerView list = limit.findViewById(R.id.category_limit_recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        ImageView info = holder.itemView.findViewById(R.id.btn_appLimit_category_info);
        assertTrue(info.getDrawable() != null);
        adapter.bindViewHolder(holder, adapter.getItemCount() - 1);
        assertEquals("Others", ((TextView) holder.itemView.findViewById(R.id.txt_app_limit_category)).getText().toString());
        assertEquals(null, info.getDrawable());
        assertFalse(info.performClick());
    }

    /** A category added to the list is announced at its own row, the last one. */
    @Test
    public void anAddedCategoryIsInsertedAsTheLastRow() {
        View limit = tab(open(), AppBlockAppLimitFragment.class);
        AdapterAppLimitCategory categories = (AdapterAppLimitCategory)
                ((RecyclerView) limit.findViewById(R.id.category_limit_recycler_view)).getAdapter();
        List<Integer> inserted = new ArrayList<>();
        categories.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start);
            }
        });
        categories.addItem(new LimitCategory(false, "Weather", R.drawable.ic_cat_weather));
        assertEquals(Arrays.asList(categories.getItemCount() - 1), inserted);
    }

    /** Choosing every app for a new rule must not offer Delete (it deleted the last opened rule). */
    @Test
    public void deleteStaysOffWhileAddingARule() {
        setting("{always_allowed:[],down_time:{enabled:false,days:[]},app_limit:[{category:['Game'],duration:['1800'],enabled:true}]}");
        AppBlockingFeatureActivity a = open();
        View limit = tab(a, AppBlockAppLimitFragment.class);
        limit.findViewById(R.id.btn_add_more_limit).performClick();
        row(limit, R.id.category_limit_recycler_view, "Others").performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        for (String app : new String[]{"Candy", "Phone", "WhatsApp"}) {
            row(picker.getWindow().getDecorView(), R.id.recyclerView_custom_apps_limit, app).performClick();
        }
        yes(picker);
        assertTrue(limit.findViewById(R.id.btn_save_limit).isEnabled());
        assertFalse(limit.findViewById(R.id.btn_delete_limit).isEnabled());
    }

    @Test
    public void alwaysAllowedMovesAppsBothWaysAndKeepsThePhone() {
        setting("{always_allowed:['com.whatsapp'],app_limit:[],down_time:{enabled:false,days:[]}}");
        backend.server.setDeviceStatus(IMEI, "{time:1,permissions:{usagestats:true,drawoverapps:true,accessibility:true}}");
        AppBlockingFeatureActivity a = open();
        assertEquals(View.GONE, a.findViewById(R.id.card_permission_alert).getVisibility());
        View allowed = tab(a, AppBlockAlwaysAllowedFragment.class);
        row(allowed, R.id.recycler_limit_installed_apps, "Candy").performClick();
        row(allowed, R.id.recycler_always_allowed, "WhatsApp").performClick();
        View phone = row(allowed, R.id.recycler_always_allowed, "Phone");
        assertFalse(phone.isClickable());
        idle();
        assertEquals(Arrays.asList("Phone", "Candy"), texts(allowed.findViewById(R.id.recycler_always_allowed), R.id.txt_allowed_appName));
        assertEquals(Arrays.asList("WhatsApp"), texts(allowed.findViewById(R.id.recycler_limit_installed_apps), R.id.txt_allowed_appName));
        done(a);
        assertEquals(a.getString(R.string.success_save_settings), alert());
        // ScreenTime keeps the allowed list as a set
        assertEquals(new HashSet<>(Arrays.asList("com.android.phone", "com.king.candy")),
                new HashSet<>(new Gson().fromJson(stored("always_allowed"), List.class)));
    }

    /** A tap on an allowed app gives its current row after an app above it was moved out. */
    @Test
    public void allowedAppTapGivesItsRowAfterAnAppAboveLeft() {
        setting("{always_allowed:['com.whatsapp','com.king.candy'],app_limit:[],down_time:{enabled:false,days:[]}}");
        View allowed = tab(open(), AppBlockAlwaysAllowedFragment.class);
        RecyclerView list = allowed.findViewById(R.id.recycler_always_allowed);
        List<String> apps = texts(list, R.id.txt_allowed_appName);
        assertEquals("Phone", apps.get(0));
        row(allowed, R.id.recycler_always_allowed, apps.get(1)).performClick();
        List<Integer> taps = new ArrayList<>();
        ((AdapterAllowedApps) list.getAdapter()).setOnClick((item, pos, type) -> taps.add(pos));
        row(allowed, R.id.recycler_always_allowed, apps.get(2)).performClick();
        assertEquals(Arrays.asList(1), taps);
    }

    @Test
    public void settingsWithoutAlwaysAllowedListOpenWithOnlyThePhoneAllowed() {
        setting("{app_limit:[],down_time:{enabled:false,days:[]}}");
        View allowed = tab(open(), AppBlockAlwaysAllowedFragment.class);
        assertEquals(Arrays.asList("Phone"), texts(allowed.findViewById(R.id.recycler_always_allowed), R.id.txt_allowed_appName));
        assertEquals(Arrays.asList("Candy", "WhatsApp"), texts(allowed.findViewById(R.id.recycler_limit_installed_apps), R.id.txt_allowed_appName));
    }

    @Test
    public void saveUnchangedSaysStoredAndLeavingWithChangesAsksToSave() {
        setting("{always_allowed:[],app_limit:[],down_time:{enabled:true,days:['21:00 07:00']}}");
        AppBlockingFeatureActivity a = open();
        done(a);
        assertEquals(a.getString(R.string.settings_stored_already), alert());
        assertFalse(a.isFinishing());
        tab(a, AppBlockDowntimeFragment.class).findViewById(R.id.switch_downTime).performClick();
        a.onBackPressed();
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.confirm_move_fwd_msg), shadowOf(ask).getMessage().toString());
        yes(ask);
        BackendRule.idleUntilAnswered();
        assertEquals(a.getString(R.string.success_save_settings), alert());
        assertTrue(a.isFinishing());
        assertEquals(json("{enabled:false,days:[]}"), stored("down_time"));
    }

    /** Done while offline says it failed and sends nothing. */
    @Test
    public void saveOfflineSendsNothing() {
        AppBlockingFeatureActivity a = open();
        tab(a, AppBlockDowntimeFragment.class).findViewById(R.id.switch_downTime).performClick();
        setOnline(false);
        done(a);
        assertEquals(a.getString(R.string.failed_save_settings), alert());
        assertEquals(json("{enabled:false,days:[]}"), stored("down_time"));
    }

    /** Opened offline (nothing cached), then saved once online: stored without a crash. */
    @Test
    public void saveWithoutCachedSettings() {
        FeatureTabActivity home = ParentHome.login(backend);
        setOnline(false);
        AppBlockingFeatureActivity a = ParentHome.tile(home, R.string.screenTime);
        setOnline(true);
        tab(a, AppBlockDowntimeFragment.class).findViewById(R.id.switch_downTime).performClick();
        done(a);
        assertEquals(a.getString(R.string.success_save_settings), alert());
        assertEquals(json("{enabled:true,days:['10:00 19:00']}"), stored("down_time"));
    }
}
