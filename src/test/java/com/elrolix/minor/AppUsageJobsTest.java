package com.elrolix.minor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.ui.AppUsageActivity;
import com.elrolix.minor.ui.AppUsagesItemActivity;
import com.elrolix.minor.ui.AppUsagesReportActivity;
import com.elrolix.minor.ui.LoginActivity;
import com.elrolix.minor.util.Config;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Issue 9: app usage history, the usage report and one app's usage, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppUsageJobsTest {
    private static final String EMAIL = "mum@example.com", PASSWORD = "secret1", IMEI = "kid-phone-1";
    private static final long MIN = 60_000L, DAY = 24 * 60 * MIN;

    @Rule public BackendRule backend = new BackendRule();
    private long now = System.currentTimeMillis();

    @Before
    public void account() throws InterruptedException {
        // The app reads the clock itself: a test that ran across midnight would find its "today" gone by.
        long untilMidnight = midnight(now + DAY, 0, 0) - now;
        if (untilMidnight < MIN) {
            Thread.sleep(untilMidnight + 1000);
            now = System.currentTimeMillis();
        }
        // The framework's clock (DateUtils.isToday) starts in 1970 under Robolectric; the app reads the real time.
        SystemClock.setCurrentTimeMillis(now);
        backend.server.addAccount(EMAIL, PASSWORD);
        backend.server.addChildDevice(EMAIL, IMEI, "Kid");
    }

    /** Logs in as the parent through the log-in screen, which picks the account's child device. */
    private void logIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
        ((CheckBox) login.findViewById(R.id.checkbox_privacy_policy)).setChecked(true);
        login.findViewById(R.id.login_submit).performClick();
        BackendRule.idleUntilAnswered();
        assertEquals(IMEI, Config.getValue(Config.USERID));
    }

    /** Midnight of the day of t after setting field to value (none for 0; DAY_OF_WEEK: the week's first day). */
    private static long midnight(long t, int field, int value) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        if (field == Calendar.DAY_OF_WEEK) value = c.getFirstDayOfWeek();
        if (field != 0) c.set(field, value);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private void usage(String name, long seconds, long time) {
        backend.server.addAppEvent(IMEI, "com." + name.toLowerCase(), name, "3", seconds, time);
    }

    /** Each row's texts as the list binds them: "name usage" for the report, "name status" for the history. */
    private static List<String> rows(RecyclerView list, int first, int second) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            rows.add(((TextView) row.findViewById(first)).getText() + " " + ((TextView) row.findViewById(second)).getText());
        }
        return rows;
    }

    private static List<String> history(AppUsageActivity activity) {
        return rows(activity.recyclerView, R.id.appusage_name, R.id.appusage_package_status);
    }

    private static List<String> report(Fragment tab) {
        return rows(find(tab.getView()), R.id.txtAppName, R.id.app_details);
    }

    private static RecyclerView find(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = find(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        return null;
    }

    /** Logs in and opens the history or the report as the home's tile does. */
    private <T extends Activity> T open(Class<T> screen) {
        logIn();
        T activity = Robolectric.buildActivity(screen,
                new Intent(RuntimeEnvironment.getApplication(), screen)).setup().visible().get();
        BackendRule.idleUntilAnswered();
        return activity;
    }

    private static void click(View v) {
        v.performClick();
        BackendRule.idleUntilAnswered();
    }

    /** Sets the date on the picker the date label opens, and confirms it. */
    private static void pick(AppUsagesReportActivity activity, long time) {
        activity.dateTextView.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void historyPagesSearchesAndOpensTheStorePage() {
        for (int i = 0; i < 12; i++)
            backend.server.addAppEvent(IMEI, "com.game" + i, "Game " + i, i % 3 == 0 ? "1" : "2", 0, now - (i + 2) * MIN);
        usage("Chess", 600, now - MIN);
        AppUsageActivity activity = open(AppUsageActivity.class);
        List<String> rows = history(activity);
        assertEquals(10, rows.size());
        assertEquals(Arrays.asList("Chess INSTALL", "Game 0 REMOVED", "Game 1 INSTALL"), rows.subList(0, 3));
        View chess = activity.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("10 mins", ((TextView) chess.findViewById(R.id.appusage_package_usetime)).getText().toString());
        assertEquals(new SimpleDateFormat("dd MMM yyyy, hh:mm aaa").format(new Date(now - MIN)),
                ((TextView) chess.findViewById(R.id.appusage_package_installtime)).getText().toString());

        activity.searchView.setQuery("game 11", true);
        BackendRule.idleUntilAnswered();
        assertEquals(Arrays.asList("Game 11 INSTALL"), history(activity));
        activity.searchView.setQuery("nothing like it", true);
        BackendRule.idleUntilAnswered();
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertEquals("No app usage found.", activity.emptyMessage.getText().toString());
        activity.searchView.setQuery("", false);
        assertEquals(10, history(activity).size());
        assertEquals(View.GONE, activity.emptyView.getVisibility());

        activity.recyclerView.scrollBy(0, 100000);
        BackendRule.idleUntilAnswered();
        assertEquals(13, activity.adapter.getItemCount());
        activity.searchView.setQuery("game 1", false);
        assertEquals(Arrays.asList("Game 1 INSTALL", "Game 10 INSTALL", "Game 11 INSTALL"), history(activity));
        activity.searchView.setQuery("", false);

        activity.recyclerView.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.game0", store.getDataString());
    }

    /** Removing an entry takes out its row only; the rows below move up. */
    @Test
    public void aRemovedEntryTakesOnlyItsRow() {
        usage("Chess", 600, now - 3 * MIN);
        usage("Maps", 600, now - 2 * MIN);
        usage("Tube", 600, now - MIN);
        AppUsageActivity activity = open(AppUsageActivity.class);
        activity.adapter.removeAppUsage(activity.adapter.getApp(0));
        assertEquals(Arrays.asList("Maps", "Chess"), ParentHome.texts(activity.recyclerView, R.id.appusage_name));
    }

    @Test
    public void reportShowsWeeksDaysAndMonthsAndGoesBackToWeekly() {
        long today = Math.max(midnight(now, 0, 0), now - MIN), weekStart = midnight(now, Calendar.DAY_OF_WEEK, 0);
        long monthStart = midnight(now, Calendar.DAY_OF_MONTH, 1), maps = weekStart - 3 * DAY;
        usage("Chess", 1800, today);
        usage("Chess", 600, today);
        usage("Maps", 1200, maps);
        usage("Tube", 3000, monthStart - 20 * DAY);
        AppUsagesReportActivity activity = open(AppUsagesReportActivity.class);
        assertEquals(1, activity.toggleButton.getValue());
        assertEquals(1, activity.viewPager.getCurrentItem());
        Fragment weekly = activity.getWeeklyFragment();
        assertEquals(Arrays.asList("Chess 40 mins"), report(weekly));
        assertEquals(40f, activity.getWeeklyFragment().barChart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0);
        assertFalse(activity.nextDateButton.isEnabled());

        click(activity.previousDateButton);
        assertEquals(Arrays.asList("Maps 20 mins"), report(weekly));
        assertTrue(activity.nextDateButton.isEnabled());
        click(activity.nextDateButton);
        assertEquals(Arrays.asList("Chess 40 mins"), report(weekly));
        assertFalse(activity.nextDateButton.isEnabled());

        click(((ViewGroup) activity.toggleButton).getChildAt(2));
        assertEquals(2, activity.viewPager.getCurrentItem());
        Fragment daily = activity.getDailyFragment();
        assertEquals(Arrays.asList("Chess 40 mins"), report(daily));
        assertFalse(activity.nextDateButton.isEnabled());
        click(activity.previousDateButton);
        assertEquals(new ArrayList<String>(), report(daily));
        assertTrue(activity.nextDateButton.isEnabled());
        click(activity.nextDateButton);
        assertEquals(Arrays.asList("Chess 40 mins"), report(daily));
        assertFalse(activity.nextDateButton.isEnabled());
        pick(activity, maps);
        assertEquals(Arrays.asList("Maps 20 mins"), report(daily));

        activity.viewPager.setCurrentItem(0);
        BackendRule.idleUntilAnswered();
        assertEquals(0, activity.toggleButton.getValue());
        Fragment monthly = activity.getMonthlyFragment();
        assertTrue(report(monthly).contains("Chess 40 mins"));
        assertFalse(activity.nextDateButton.isEnabled());
        click(activity.previousDateButton);
        assertTrue(report(monthly).contains("Tube 50 mins"));
        assertFalse(report(monthly).contains("Chess 40 mins"));
        click(activity.nextDateButton);
        assertTrue(report(monthly).contains("Chess 40 mins"));
        assertFalse(activity.nextDateButton.isEnabled());
        pick(activity, monthStart - 20 * DAY);
        assertTrue(report(monthly).contains("Tube 50 mins"));

        activity.onBackPressed();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(1, activity.toggleButton.getValue());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reportRowOpensThatAppsUsage() {
        long today = Math.max(midnight(now, 0, 0), now - MIN);
        usage("Chess", 1800, today);
        usage("Chess", 660, today);
        usage("Maps", 1200, today);
        AppUsagesReportActivity report = open(AppUsagesReportActivity.class);
        RecyclerView list = find(report.getWeeklyFragment().getView());
        int chess = report(report.getWeeklyFragment()).indexOf("Chess 41 mins");
        list.findViewHolderForAdapterPosition(chess).itemView.performClick();
        Intent intent = shadowOf(report).getNextStartedActivity();
        AppUsagesItemActivity item = Robolectric.buildActivity(AppUsagesItemActivity.class, intent).setup().visible().get();
        assertEquals("Chess", ((TextView) item.findViewById(R.id.txtAppName)).getText().toString());
        assertEquals("41 mins", ((TextView) item.findViewById(R.id.app_details)).getText().toString());
        assertEquals(2, ((RecyclerView) item.findViewById(R.id.recycler_appitem)).getAdapter().getItemCount());
    }

    // ------------------------------------------------------------------ rules the jobs rest on

    /** Submit of the filter dialog keeps the order it shows, and a reload in search mode replaces the results. */
    @Test
    public void filterDialogKeepsItsChoiceAndReplacesSearchResults() {
        usage("Chess", 3000, now - 3 * MIN);
        usage("Checkers", 60, now - MIN);
        AppUsageActivity activity = open(AppUsageActivity.class);
        assertEquals(Arrays.asList("Chess INSTALL", "Checkers INSTALL"), history(activity));
        AppUsageActivity.CustomFilterDialog dialog = filter(activity);
        assertTrue(dialog.usageRadioButton.isChecked());
        dialog.timeRadioButton.performClick();
        click(dialog.submitButton);
        assertEquals(Arrays.asList("Checkers INSTALL", "Chess INSTALL"), history(activity));

        activity.searchView.setQuery("che", true);
        BackendRule.idleUntilAnswered();
        dialog = filter(activity);
        assertTrue(dialog.timeRadioButton.isChecked());
        click(dialog.submitButton);
        assertEquals(Arrays.asList("Checkers INSTALL", "Chess INSTALL"), history(activity));
    }

    private static AppUsageActivity.CustomFilterDialog filter(AppUsageActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_filter);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof AppUsageActivity.CustomFilterDialog && f.isAdded()) return (AppUsageActivity.CustomFilterDialog) f;
        throw new AssertionError("no filter dialog");
    }

    /** A page that could not be asked for while offline, or that the server did not answer, is asked for on the next scroll. */
    @Test
    public void aPageMissedOfflineOrUnansweredIsAskedForOnTheNextScroll() throws IOException {
        for (int i = 0; i < 15; i++)
            backend.server.addAppEvent(IMEI, "com.game" + i, "Game " + i, "2", 0, now - (i + 1) * MIN);
        AppUsageActivity activity = open(AppUsageActivity.class);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.recyclerView.scrollBy(0, 100000);
        BackendRule.idleUntilAnswered();
        assertEquals(10, activity.adapter.getItemCount());
        shadowOf(cm).setActiveNetworkInfo(online);
        activity.recyclerView.scrollBy(0, -100);
        Config.setValue(Config.USER_BASE_URL, BackendRule.unreachable());
        activity.recyclerView.scrollBy(0, 100000);
        BackendRule.idleUntilAnswered();
        assertEquals(10, activity.adapter.getItemCount());
        Config.setValue(Config.USER_BASE_URL, backend.server.baseUrl());
        activity.recyclerView.scrollBy(0, -100);
        activity.recyclerView.scrollBy(0, 100000);
        BackendRule.idleUntilAnswered();
        assertEquals(Arrays.asList("Game 10 INSTALL", "Game 14 INSTALL"), Arrays.asList(history(activity).get(10), history(activity).get(14)));
        assertEquals(15, activity.adapter.getItemCount());
    }

    /** When the server does not answer, the report and a month asked for later are shown, not left hidden. */
    @Test
    public void reportIsShownWhenTheServerDoesNotAnswer() throws IOException {
        logIn();
        Config.setValue(Config.USER_BASE_URL, BackendRule.unreachable());
        AppUsagesReportActivity activity = Robolectric.buildActivity(AppUsagesReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppUsagesReportActivity.class)).setup().visible().get();
        BackendRule.idleUntilAnswered();
        assertEquals(View.VISIBLE, activity.viewPager.getVisibility());
        activity.viewPager.setCurrentItem(0);
        click(activity.previousDateButton);
        assertEquals(View.VISIBLE, activity.viewPager.getVisibility());
        assertFalse(activity.progressDialog != null && activity.progressDialog.isShowing());
    }

    /** A week runs from midnight of its first day to the next week's first instant; a month from midnight of the 1st. */
    @Test
    public void weeksAndMonthsRunFromMidnightOfTheirFirstDay() {
        long weekStart = midnight(now, Calendar.DAY_OF_WEEK, 0), monthStart = midnight(now, Calendar.DAY_OF_MONTH, 1);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(weekStart);
        c.add(Calendar.WEEK_OF_YEAR, -1);
        usage("Maps", 600, c.getTimeInMillis());
        usage("Tube", 600, weekStart);
        c.setTimeInMillis(monthStart);
        c.add(Calendar.MONTH, -1);
        usage("Early", 600, monthStart);
        usage("Late", 600, c.getTimeInMillis());
        AppUsagesReportActivity activity = open(AppUsagesReportActivity.class);
        assertTrue(report(activity.getWeeklyFragment()).contains("Tube 10 mins"));
        click(activity.previousDateButton);
        assertTrue(report(activity.getWeeklyFragment()).contains("Maps 10 mins"));
        assertFalse(report(activity.getWeeklyFragment()).contains("Tube 10 mins"));

        activity.viewPager.setCurrentItem(0);
        BackendRule.idleUntilAnswered();
        assertTrue(report(activity.getMonthlyFragment()).contains("Early 10 mins"));
        click(activity.previousDateButton);
        List<String> lastMonth = report(activity.getMonthlyFragment());
        assertTrue(lastMonth.contains("Late 10 mins"));
        assertFalse(lastMonth.contains("Early 10 mins"));
    }

    /** The same day or month a year ago is fetched, not served from this month's list, and has a next one. */
    @Test
    public void aDayOrMonthAYearAgoIsNotThisMonth() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -1);
        usage("Piano", 900, c.getTimeInMillis());
        usage("Chess", 600, Math.max(midnight(now, 0, 0), now - MIN));
        AppUsagesReportActivity activity = open(AppUsagesReportActivity.class);
        activity.viewPager.setCurrentItem(2);
        BackendRule.idleUntilAnswered();
        pick(activity, c.getTimeInMillis());
        assertEquals(Arrays.asList("Piano 15 mins"), report(activity.getDailyFragment()));

        activity.viewPager.setCurrentItem(0);
        BackendRule.idleUntilAnswered();
        pick(activity, c.getTimeInMillis());
        assertEquals(Arrays.asList("Piano 15 mins"), report(activity.getMonthlyFragment()));
        assertTrue(activity.nextDateButton.isEnabled());
    }
}
