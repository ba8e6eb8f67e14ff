package com.elrolix.minor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Issue 9: app usage history, the usage report and one app's usage, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppUsageJobsTest {
    private static final String EMAIL = "mum@example.com", PASSWORD = "secret1", IMEI = "kid-phone-1";
    private static final long MIN = 60_000L, DAY = 24 * 60 * MIN;

    @Rule public BackendRule backend = new BackendRule();
    private final long now = System.currentTimeMillis();

    @Before
    public void account() {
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

    /** Midnight of the day of t, moved by the given calendar field and amount. */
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

    private AppUsageActivity openHistory(Intent intent) {
        AppUsageActivity activity = Robolectric.buildActivity(AppUsageActivity.class, intent).setup().visible().get();
        BackendRule.idleUntilAnswered();
        return activity;
    }

    private AppUsagesReportActivity openReport() {
        logIn();
        AppUsagesReportActivity activity = Robolectric.buildActivity(AppUsagesReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppUsagesReportActivity.class)).setup().visible().get();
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
    public void historyPagesFiltersSearchesAndOpensTheStorePage() {
        for (int i = 0; i < 12; i++)
            backend.server.addAppEvent(IMEI, "com.game" + i, "Game " + i, i % 3 == 0 ? "1" : "2", 0, now - (i + 2) * MIN);
        usage("Chess", 600, now - MIN);
        logIn();
        AppUsageActivity activity = openHistory(new Intent(RuntimeEnvironment.getApplication(), AppUsageActivity.class));
        List<String> rows = history(activity);
        assertEquals(10, rows.size());
        assertEquals(Arrays.asList("Chess INSTALL", "Game 0 REMOVED", "Game 1 INSTALL"), rows.subList(0, 3));
        assertEquals("10 mins", ((TextView) activity.recyclerView.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.appusage_package_usetime)).getText().toString());

        activity.recyclerView.scrollBy(0, 100000);
        BackendRule.idleUntilAnswered();
        assertEquals(13, activity.adapter.getItemCount());

        activity.searchView.setQuery("game 1", false);
        assertEquals(Arrays.asList("Game 1 INSTALL", "Game 10 INSTALL", "Game 11 INSTALL"), history(activity));
        activity.searchView.setQuery("chess", true);
        BackendRule.idleUntilAnswered();
        assertEquals(Arrays.asList("Chess INSTALL"), history(activity));
        activity.searchView.setQuery("nothing like it", true);
        BackendRule.idleUntilAnswered();
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertEquals("No app usage found.", activity.emptyMessage.getText().toString());
        activity.searchView.setQuery("", false);
        assertEquals(13, history(activity).size());
        assertEquals(View.GONE, activity.emptyView.getVisibility());

        activity.recyclerView.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.game0", store.getDataString());
    }
}
