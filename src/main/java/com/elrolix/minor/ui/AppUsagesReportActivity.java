/*
 * Shows app usage for a month, a week or a day on three pager tabs, and keeps the pager in step
 * with a multi-state toggle. Users can step back and forth through periods or pick a date.
 * onCreate builds the pages in the order month, week, day, so each page position equals its
 * APPUSAGES value. It then fetches the current month from the report service into appUsageList.
 * Periods inside the current month are given that cached list with their start time, while other
 * periods go through getTabAppUsageListResponce, whose result reaches only the selected tab. The
 * updatePending and dailyNavigated flags coordinate setAppUsageFragment with the page and toggle
 * listeners.
 */
package com.elrolix.minor.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elrolix.minor.R;
import com.elrolix.minor.multistatetogglebutton.MultiStateToggleButton;
import com.elrolix.minor.multistatetogglebutton.ToggleButton;
import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.AppListItem;
import com.elrolix.minor.networkresponce.AppUsageData;
import com.elrolix.minor.networkresponce.GetAppUsageResponce;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Connectivity;
import com.elrolix.minor.util.ErrorHandler;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppUsagesReportActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Pages in pager order monthly, weekly, daily, so each page's position equals its APPUSAGES
     * constant; the adapter keeps this same list reference.
     */
    public ArrayList fragmentList;


    /**
     * Each value is both a pager position and a toggle value, and all tab checks compare
     * toggleButton.getValue() and viewPager.getCurrentItem() against them, so reordering
     * fragmentList means changing these numbers too.
     */
    public interface APPUSAGES {
        int WEEKLY = 1;
        int DAILY = 2;
        int MONTHLY = 0;
    }

    private SectionsPagerAdapter mSectionsPagerAdapter;
    public ViewPager viewPager;
    /**
     * Created once by the lazy getters below; the click handlers and network callbacks then use
     * these fields directly.
     */
    private DailyAppUsagesFragment mDailyAppUsagesFragment;
    private WeeklyAppUsagesFragment mWeeklyAppUsagesFragment;
    private MonthlyAppUsagesFragment mMonthlyAppUsagesFragment;
    public ImageView previousDateButton;
    public ImageView nextDateButton;
    public MultiStateToggleButton toggleButton;
    /**
     * Usage list for the current month from the fetch in onCreate. Only getAppUsageListResponce
     * replaces it; per-tab fetches use a local list, so this stays the cache that the daily and
     * weekly paths use for current-month dates.
     */
    public ArrayList appUsageList;
    /**
     * Fixed lengths of 86,400,000 and 604,800,000 ms, added to a start time to form request ranges
     * and the weekly label rather than using calendar arithmetic.
     */
    public final long dayMillis = 24 * 60 * 60 * 1000L;
    public final long weekMillis = 7 * 24 * 60 * 60 * 1000L;
    /**
     * Each period starts at the current moment; onCreate moves the week's and the month's to
     * midnight. Navigation later moves each one on its own.
     */
    public long dailyStartMillis = System.currentTimeMillis();
    public long weeklyStartMillis = System.currentTimeMillis();
    public long monthlyStartMillis = System.currentTimeMillis();
    /**
     * Holds at most one dialog: startProgressDialog reuses one that is showing, and
     * stopProgressDialog always resets this to null.
     */
    public ProgressDialog progressDialog = null;
    /**
     * True while the selected tab still has to be applied by setAppUsageFragment, which clears it.
     * The toggle listener acts only while it is false.
     */
    public boolean updatePending = false;
    /**
     * Set once the user has moved the daily date by button or picker, so setAppUsageFragment stops
     * before refilling the daily fragment from the cache over the day being shown; every tab
     * change clears it.
     */
    public boolean dailyNavigated = false;
    public TextView dateTextView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_usages_new);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = findViewById(R.id.app_usage_container);
        previousDateButton = findViewById(R.id.previous_datebutton);
        nextDateButton = findViewById(R.id.next_datebutton);
        toggleButton = findViewById(R.id.app_usage_toggle_button);
        dateTextView = findViewById(R.id.date_textview);
        dateTextView.setOnClickListener(this);
        nextDateButton.setOnClickListener(this);
        previousDateButton.setOnClickListener(this);
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(getMonthlyAppUsagesFragment());
        fragmentList.add(getWeeklyAppUsagesFragment());
        fragmentList.add(getDailyAppUsagesFragment());
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(mSectionsPagerAdapter);
        // A limit of 2 keeps both neighbours of the shown page alive, so with three pages all
        // fragments stay created and the handlers can clear and refill any of them.
        viewPager.setOffscreenPageLimit(2);
        // The weekly tab is the opening tab, and onBackPressed treats it as the home tab too.
        toggleButton.setValue(APPUSAGES.WEEKLY);
        viewPager.setCurrentItem(APPUSAGES.WEEKLY);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Raised before the toggle is moved, so the toggle listener, which acts only while
                // the flag is false, does not start a second update. Clearing dailyNavigated lets
                // the daily tab refill from the cache if it is empty.
                updatePending = true;
                dailyNavigated = false;
                if (position == APPUSAGES.MONTHLY) {
                    viewPager.setCurrentItem(APPUSAGES.MONTHLY);
                    toggleButton.setValue(APPUSAGES.MONTHLY);
                } else if (position == APPUSAGES.WEEKLY) {
                    viewPager.setCurrentItem(APPUSAGES.WEEKLY);
                    toggleButton.setValue(APPUSAGES.WEEKLY);
                } else if (position == APPUSAGES.DAILY) {
                    viewPager.setCurrentItem(APPUSAGES.DAILY);
                    toggleButton.setValue(APPUSAGES.DAILY);
                }
                // Label and next button are refreshed for the new tab before its content is
                // applied.
                setButtonEnable();
                setAppUsageFragment();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        appUsageList = new ArrayList<AppListItem>();
        // Runs before any data arrives, with weeklyStartMillis still at the current moment, so the
        // label first shows the week that contains today.
        setButtonEnable();
        // Raised so setAppUsageFragment gets past its empty-list check and syncs pager and toggle
        // before the fetch returns.
        updatePending = true;
        setAppUsageFragment();

        // The initial fetch runs from midnight on the first of the current month up to now; the
        // week and the month start at midnight too. This cached list serves all three tabs for
        // dates in the current month.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Keeps today's date with the time set to 00:00:00. For example, 15:42:10.250 on day 18
        // becomes day 18 at 00:00:00.250, because this set leaves milliseconds alone; the next
        // line clears them.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        weeklyStartMillis = calendar.getTimeInMillis();
        // Moving to day 1 keeps the midnight time, so the month field and the initial request both
        // start at the first instant of the month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        monthlyStartMillis = calendar.getTimeInMillis();
        String startMillis = String.valueOf(calendar.getTimeInMillis());
        String endMillis = String.valueOf(System.currentTimeMillis());
        getAppUsageListResponce(startMillis, endMillis);

        // Applies a toggle choice only when no update is pending. It then clears dailyNavigated
        // and refreshes label and tab the same way the page listener does.
        toggleButton.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                if (LogWriter.isValidLevel(Log.INFO)) {
                    LogWriter.write("setOnValueChangedListener");
                }
                if (!updatePending) {
                    updatePending = true;
                    dailyNavigated = false;
                    setButtonEnable();
                    setAppUsageFragment();
                }
            }
        });

    }

    /**
     * Serves pages from the list passed in, in its order. Titles come from a string array indexed
     * by the same tab constants, so that array needs at least three entries.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragments;

        public SectionsPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String[] reportTabs = getResources().
                    getStringArray(R.array.planets_array);
            switch (position) {
                case APPUSAGES.MONTHLY:
                    return reportTabs[APPUSAGES.MONTHLY];
                case APPUSAGES.WEEKLY:
                    return reportTabs[APPUSAGES.WEEKLY];
                case APPUSAGES.DAILY:
                    return reportTabs[APPUSAGES.DAILY];
            }
            // Positions outside the three tab constants get no title.
            return null;
        }
    }

    /**
     * Each getter creates its fragment on the first call and returns the same instance afterwards,
     * so fragmentList and the fields refer to one object per tab.
     */
    private DailyAppUsagesFragment getDailyAppUsagesFragment() {
        if (mDailyAppUsagesFragment == null) {
            mDailyAppUsagesFragment = DailyAppUsagesFragment.newInstance();
        }
        return mDailyAppUsagesFragment;
    }

    private MonthlyAppUsagesFragment getMonthlyAppUsagesFragment() {
        if (mMonthlyAppUsagesFragment == null) {
            mMonthlyAppUsagesFragment = MonthlyAppUsagesFragment.newInstance();
        }
        return mMonthlyAppUsagesFragment;
    }

    private WeeklyAppUsagesFragment getWeeklyAppUsagesFragment() {
        if (mWeeklyAppUsagesFragment == null) {
            mWeeklyAppUsagesFragment = WeeklyAppUsagesFragment.newInstance();
        }
        return mWeeklyAppUsagesFragment;
    }

    /**
     * Moves the pager to the tab the toggle shows and clears updatePending. It does nothing when
     * there is no data and no pending update. Only the daily tab gets content here, and only when
     * the user has not navigated days and its fragment is empty; the other tabs are filled by the
     * callbacks and navigation methods.
     */
    private void setAppUsageFragment() {
        if ((appUsageList == null || appUsageList.size() == 0) && !updatePending) {
            return;
        }

        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("Selected Tab : " + toggleButton.getValue());
        }
        if (toggleButton.getValue() == APPUSAGES.MONTHLY) {
            viewPager.setCurrentItem(APPUSAGES.MONTHLY);
            toggleButton.setValue(APPUSAGES.MONTHLY);
            updatePending = false;
        } else if (toggleButton.getValue() == APPUSAGES.WEEKLY) {
            viewPager.setCurrentItem(APPUSAGES.WEEKLY);
            toggleButton.setValue(APPUSAGES.WEEKLY);
            updatePending = false;
        } else if (toggleButton.getValue() == APPUSAGES.DAILY) {
            viewPager.setCurrentItem(APPUSAGES.DAILY);
            toggleButton.setValue(APPUSAGES.DAILY);
            updatePending = false;
            if (dailyNavigated) {
                return;
            }
            // The emptiness check avoids rebuilding a daily list that a callback or navigation has
            // already filled.
            if (mDailyAppUsagesFragment.appItems == null || mDailyAppUsagesFragment.appItems.size() == 0) {
                mDailyAppUsagesFragment.updateApplicationArrayList(appUsageList, dailyStartMillis);
            }
        }
    }

    /**
     * Writes the period label and enables the next button only when a later period can hold data.
     * Each check accepts either the toggle or the pager, tested in the order daily, weekly,
     * monthly, so that order decides when the two disagree.
     */
    private void setButtonEnable() {
        if (toggleButton.getValue() == APPUSAGES.DAILY || viewPager.getCurrentItem() == APPUSAGES.DAILY) {
            dateTextView.setText(Helper.getDateStrFromMillisNormal(dailyStartMillis, "dd MMM yyyy"));
            // Today cannot move forward; any earlier day can.
            if (DateUtils.isToday(dailyStartMillis)) {
                nextDateButton.setEnabled(false);
                nextDateButton.setBackgroundTintList(getResources().getColorStateList(R.color.mstb_gray));
            } else {
                nextDateButton.setEnabled(true);
                nextDateButton.setBackgroundTintList(getResources().getColorStateList(R.color.colorParent));
            }
        } else if (toggleButton.getValue() == APPUSAGES.WEEKLY || viewPager.getCurrentItem() == APPUSAGES.WEEKLY) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(weeklyStartMillis);
            // Moves to the first day of the same week as the default locale defines it, keeping
            // the time of day. Where weeks start on Sunday, a Wednesday moves back three days.
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("WEEKLY Start time : " + (calendar.getTimeInMillis()) + " end time : "
                        + (calendar.getTimeInMillis() + weekMillis));
            }
            // The label ends at start plus seven days, which is the first day of the next week: a
            // week from day 3 shows day 3 to day 10.
            dateTextView.setText(Helper.getDateStrFromMillisNormal(calendar.getTimeInMillis(), "dd MMM") + " - " + Helper.getDateStrFromMillisNormal(calendar.getTimeInMillis() + weekMillis, "dd MMM"));
            // Next stays disabled until the week has fully passed: if start + 604,800,000 ms is
            // later than now, the shown week is the current one.
            if (calendar.getTimeInMillis() + weekMillis > System.currentTimeMillis()) {
                nextDateButton.setEnabled(false);
                nextDateButton.setBackgroundTintList(getResources().getColorStateList(R.color.mstb_gray));
            } else {
                nextDateButton.setEnabled(true);
                nextDateButton.setBackgroundTintList(getResources().getColorStateList(R.color.colorParent));
            }
        } else if (toggleButton.getValue() == APPUSAGES.MONTHLY || viewPager.getCurrentItem() == APPUSAGES.MONTHLY) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(monthlyStartMillis);
            Calendar sysCalendar = Calendar.getInstance();
            sysCalendar.setTimeInMillis(System.currentTimeMillis());
            dateTextView.setText(Helper.getDateStrFromMillisNormal(monthlyStartMillis, "MMMM yyyy"));
            // Month and year must both match to disable next, so the same month of an earlier year
            // still allows moving forward.
            if (calendar.get(Calendar.MONTH) == sysCalendar.get(Calendar.MONTH) && calendar.get(Calendar.YEAR) == sysCalendar.get(Calendar.YEAR)) {
                nextDateButton.setEnabled(false);
                nextDateButton.setBackgroundTintList(getResources().getColorStateList(R.color.mstb_gray));
            } else {
                nextDateButton.setEnabled(true);
                nextDateButton.setBackgroundTintList(getResources().getColorStateList(R.color.colorParent));
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Each case picks the tab in the order daily, weekly, monthly and accepts either the
        // toggle value or the pager position.
        switch (view.getId()) {

            case R.id.previous_datebutton:
                if (toggleButton.getValue() == APPUSAGES.DAILY || viewPager.getCurrentItem() == APPUSAGES.DAILY) {
                    // Set before the update, so later setAppUsageFragment calls leave the chosen
                    // day in place.
                    dailyNavigated = true;
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(dailyStartMillis);
                    // Steps back one calendar day, then rebuilds from year, month and day after
                    // clear() so the time becomes midnight. A start of 15:42 on day 18 becomes day
                    // 17 at 00:00.
                    calendar.add(Calendar.DAY_OF_YEAR, -1);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    calendar.clear();
                    calendar.set(year, month, day);
                    setDailyAppUsages(calendar);
                } else if (toggleButton.getValue() == APPUSAGES.WEEKLY || viewPager.getCurrentItem() == APPUSAGES.WEEKLY) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(weeklyStartMillis);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    // Dropping the time and snapping to the week's first day before subtracting
                    // 604,800,000 ms gives the previous week's first day at midnight, wherever
                    // weeklyStartMillis pointed inside its week.
                    calendar.clear();
                    calendar.set(year, month, day);
                    calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                    weeklyStartMillis = calendar.getTimeInMillis() - weekMillis;
                    if (LogWriter.isValidLevel(Log.INFO)) {
                        LogWriter.write("WEEKLY Start time : " + weeklyStartMillis);
                    }
                    setWeeklyAppUsages();
                } else if (toggleButton.getValue() == APPUSAGES.MONTHLY || viewPager.getCurrentItem() == APPUSAGES.MONTHLY) {

                    // Empties the monthly chart, per-app map, item list and adapter, so the old
                    // month disappears while the new one loads.
                    mMonthlyAppUsagesFragment.pieChart.clear();
                    if (mMonthlyAppUsagesFragment != null) {
                        mMonthlyAppUsagesFragment.appUsagesByAppId.clear();
                    }
                    mMonthlyAppUsagesFragment.items.clear();
                    mMonthlyAppUsagesFragment.adapter.removeAllApps();

                    // Setting day 1 before changing the month keeps the day valid in any month.
                    // Calendar is lenient, so month minus one from January gives December of the
                    // year before.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(monthlyStartMillis);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
                    // The request covers the whole month. For example, a 30-day month gives end =
                    // start + 30 × 86,400,000 = start + 2,592,000,000 ms.
                    long daysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                    long startMillis = calendar.getTimeInMillis();
                    long endMillis = calendar.getTimeInMillis() + (daysOfMonth * dayMillis);
                    monthlyStartMillis = startMillis;
                    if (LogWriter.isValidLevel(Log.INFO)) {
                        LogWriter.write("Daily : Start time : " + startMillis + " , end time : " + endMillis + " , days of month : " + daysOfMonth);
                    }
                    getTabAppUsageListResponce(String.valueOf(startMillis), String.valueOf(endMillis));
                    // Runs right after the request is queued, so the label shows the new month at
                    // once.
                    setButtonEnable();
                }


                break;

            case R.id.next_datebutton:
                if (toggleButton.getValue() == APPUSAGES.DAILY || viewPager.getCurrentItem() == APPUSAGES.DAILY) {
                    dailyNavigated = true;
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(dailyStartMillis);
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    calendar.clear();
                    calendar.set(year, month, day);
                    setDailyAppUsages(calendar);
                } else if (toggleButton.getValue() == APPUSAGES.WEEKLY || viewPager.getCurrentItem() == APPUSAGES.WEEKLY) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(weeklyStartMillis);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    calendar.clear();
                    calendar.set(year, month, day);
                    calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                    // Uses the same snapping as the back button, then moves one week forward.
                    weeklyStartMillis = calendar.getTimeInMillis() + weekMillis;
                    setWeeklyAppUsages();
                } else if (toggleButton.getValue() == APPUSAGES.MONTHLY || viewPager.getCurrentItem() == APPUSAGES.MONTHLY) {
                    mMonthlyAppUsagesFragment.pieChart.clear();
                    if (mMonthlyAppUsagesFragment != null) {
                        mMonthlyAppUsagesFragment.appUsagesByAppId.clear();
                    }
                    mMonthlyAppUsagesFragment.items.clear();
                    mMonthlyAppUsagesFragment.adapter.removeAllApps();

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(monthlyStartMillis);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    // Month plus one from December rolls into January of the next year; starting
                    // from day 1 keeps the day valid.
                    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
                    long daysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                    long startMillis = calendar.getTimeInMillis();
                    long endMillis = calendar.getTimeInMillis() + (daysOfMonth * dayMillis);
                    monthlyStartMillis = startMillis;
                    if (LogWriter.isValidLevel(Log.INFO)) {
                        LogWriter.write("Daily : Start time : " + startMillis + " , end time : " + endMillis + " , days of month : " + daysOfMonth);
                    }
                    getTabAppUsageListResponce(String.valueOf(startMillis), String.valueOf(endMillis));
                    setButtonEnable();
                }

                break;

            case R.id.date_textview:
                // Only the daily and monthly tabs open a picker; a tap on the label in the weekly
                // tab does nothing.
                if (toggleButton.getValue() == APPUSAGES.DAILY || viewPager.getCurrentItem() == APPUSAGES.DAILY) {
                    // Set before the dialog opens, so it stays true even if the dialog is closed
                    // without a choice.
                    dailyNavigated = true;
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(dailyStartMillis);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int selectedYear,
                                              int selectedMonth, int selectedDay) {
                            Calendar cal = Calendar.getInstance();
                            // clear() drops the current time, so the chosen day starts at
                            // midnight.
                            cal.clear();
                            cal.set(selectedYear, selectedMonth, selectedDay);
                            setDailyAppUsages(cal);
                        }
                    }, year, month, day);
                    // Caps the picker one second before now, so no future day can be chosen while
                    // today stays selectable.
                    dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                    dialog.show();
                } else if (toggleButton.getValue() == APPUSAGES.MONTHLY || viewPager.getCurrentItem() == APPUSAGES.MONTHLY) {

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(monthlyStartMillis);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);

                    // Opens on the shown month with day 1 preselected.
                    Dialog dialog = new MonthPickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            mMonthlyAppUsagesFragment.pieChart.clear();
                            if (mMonthlyAppUsagesFragment != null) {
                                mMonthlyAppUsagesFragment.appUsagesByAppId.clear();
                            }
                            mMonthlyAppUsagesFragment.items.clear();
                            mMonthlyAppUsagesFragment.adapter.removeAllApps();

                            Calendar calendar = Calendar.getInstance();
                            // After clear(), setting day, month and year gives midnight of the
                            // picked date. The request then spans the picked month's day count
                            // from there.
                            calendar.clear();
                            calendar.set(Calendar.DAY_OF_MONTH, day);
                            calendar.set(Calendar.MONTH, month);
                            calendar.set(Calendar.YEAR, year);
                            long daysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                            long startMillis = calendar.getTimeInMillis();
                            long endMillis = calendar.getTimeInMillis() + (daysOfMonth * dayMillis);
                            monthlyStartMillis = startMillis;
                            if (LogWriter.isValidLevel(Log.INFO)) {
                                LogWriter.write("Monthly : Start time : " + startMillis + " , end time : " + endMillis + " , days of month : " + daysOfMonth);
                            }
                            getTabAppUsageListResponce(String.valueOf(startMillis), String.valueOf(endMillis));
                            setButtonEnable();
                        }
                    }, year, month, day);
                    dialog.setTitle(getResources().getString(R.string.select_month));
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Stores the new day and empties the daily fragment. Days of the current month are served
     * from the cached list. Any other day is fetched as a single 24-hour
     * range.
     */
    private void setDailyAppUsages(Calendar dayCal) {
        dailyStartMillis = dayCal.getTimeInMillis();
        // The fragment is emptied before the branch, so stale rows are gone while a request is in
        // flight.
        mDailyAppUsagesFragment.barChart.clear();
        if (mDailyAppUsagesFragment != null) {
            mDailyAppUsagesFragment.appUsagesHashMap.clear();
        }
        mDailyAppUsagesFragment.appItems.clear();
        mDailyAppUsagesFragment.adapter.removeAllApps();

        Calendar sysCalendar = Calendar.getInstance();
        sysCalendar.setTimeInMillis(System.currentTimeMillis());
        // Only month and year are compared, so any day of the current month, today included, uses
        // appUsageList without a request.
        if (dayCal.get(Calendar.MONTH) == sysCalendar.get(Calendar.MONTH) && dayCal.get(Calendar.YEAR) == sysCalendar.get(Calendar.YEAR)) {
            mDailyAppUsagesFragment.updateApplicationArrayList(appUsageList, dailyStartMillis);
        } else {
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("Daily : Start time : " + (dayCal.getTimeInMillis()) + "end time : " + (dayCal.getTimeInMillis() + dayMillis));
            }
            // A window of exactly 86,400,000 ms from the day's midnight.
            getTabAppUsageListResponce(String.valueOf(dayCal.getTimeInMillis()), String.valueOf(dayCal.getTimeInMillis() + dayMillis));
        }
        setButtonEnable();
    }

    /**
     * Snaps weeklyStartMillis to the week's first day. A week starting in the current month is
     * served from the cached list, and any other week is fetched as a 7-day range.
     */
    private void setWeeklyAppUsages() {

        Calendar weekCal = Calendar.getInstance();
        weekCal.setTimeInMillis(weeklyStartMillis);
        weekCal.set(Calendar.DAY_OF_WEEK, weekCal.getFirstDayOfWeek());

        // Stored back so the label and any request use the snapped start.
        weeklyStartMillis = weekCal.getTimeInMillis();
        mWeeklyAppUsagesFragment.barChart.clear();
        if (mWeeklyAppUsagesFragment != null) {
            mWeeklyAppUsagesFragment.mWeeklyAppUsagesHashMap.clear();
        }
        mWeeklyAppUsagesFragment.appItems.clear();
        mWeeklyAppUsagesFragment.adapter.removeAllApps();

        Calendar sysCalendar = Calendar.getInstance();
        sysCalendar.setTimeInMillis(System.currentTimeMillis());
        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("Weekly : " + "Calendar.MONTH : " +
                    weekCal.get(Calendar.MONTH) + "sys month  : " + sysCalendar.get(Calendar.MONTH));
        }
        if (weekCal.get(Calendar.MONTH) == sysCalendar.get(Calendar.MONTH) && weekCal.get(Calendar.YEAR) == sysCalendar.get(Calendar.YEAR)) {
            mWeeklyAppUsagesFragment.updateApplicationArrayList(appUsageList, weeklyStartMillis);
        } else {
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("Weekly : Start time : " + (weekCal.getTimeInMillis()) + "end time : " + (weekCal.getTimeInMillis() + weekMillis));
            }
            String startMillis = String.valueOf(weekCal.getTimeInMillis());
            String endMillis = String.valueOf(weekCal.getTimeInMillis() + weekMillis);
            getTabAppUsageListResponce(startMillis, endMillis);
        }
        setButtonEnable();
    }

    /**
     * Loads the current-month range and passes it to every tab. When offline it returns without a
     * request or dialog. While waiting, the pager is hidden and the progress dialog shown, and
     * both callbacks undo that first.
     */
    private void getAppUsageListResponce(final String startMillis, final String endMillis) {

        if (!Connectivity.isConnected(this)) {
            return;
        }

        viewPager.setVisibility(View.INVISIBLE);
        startProgressDialog();
        ApiUtils.getSafeMonitorService()
                .getReportResponce(Config.getAuthId(), Config.getValue(Config.USERID), startMillis, endMillis).enqueue(new Callback<GetAppUsageResponce>() {
            @Override
            public void onResponse(Call<GetAppUsageResponce> call, Response<GetAppUsageResponce> response) {
                stopProgressDialog();
                viewPager.setVisibility(View.VISIBLE);
                // An unsuccessful response or empty body only restores the view and leaves every
                // list as it was.
                if (response.isSuccessful() && response.body() != null) {
                    // An error status also returns before setAppUsageFragment, so updatePending
                    // keeps its current value.
                    if (ErrorHandler.isErrorResponse("", response.body().getStatus())) {
                        return;
                    }
                    AppUsageData appUsageData = response.body().getData();
                    if (LogWriter.isValidLevel(Log.INFO)) {
                        LogWriter.write("appUsageData : " + appUsageData);
                    }
                    if (appUsageData != null) {

                        // Replaces the cached month list, which the current-month checks in the
                        // daily and weekly paths read afterwards.
                        appUsageList = (ArrayList<AppListItem>) appUsageData.getAppList();

                        if (getMonthlyFragment() != null) {
                            getMonthlyFragment().updateApplicationArrayList(appUsageList);
                        }
                        // A week that began last month is fetched whole.
                        setWeeklyAppUsages();
                        if (getDailyFragment() != null) {
                            getDailyFragment().updateApplicationArrayList(appUsageList, dailyStartMillis);
                        }
                        // Raised so the final setAppUsageFragment call re-applies the selected tab
                        // even if the new list is empty.
                        updatePending = true;
                    }
                    setAppUsageFragment();
                }
            }

            @Override
            public void onFailure(Call<GetAppUsageResponce> call, Throwable t) {
                stopProgressDialog();
                viewPager.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Accessors for the cached fragments; they return null until onCreate has run the lazy
     * getters.
     */
    public MonthlyAppUsagesFragment getMonthlyFragment() {
        return mMonthlyAppUsagesFragment;
    }

    public WeeklyAppUsagesFragment getWeeklyFragment() {
        return mWeeklyAppUsagesFragment;
    }

    public DailyAppUsagesFragment getDailyFragment() {
        return mDailyAppUsagesFragment;
    }

    /**
     * Loads one period outside the cached month. The result goes to the tab selected when the
     * response arrives, not when the request was sent, and appUsageList is never replaced here.
     */
    private void getTabAppUsageListResponce(String startMillis, String endMillis) {

        if (!Connectivity.isConnected(this)) {
            return;
        }

        viewPager.setVisibility(View.INVISIBLE);
        startProgressDialog();
        ApiUtils.getSafeMonitorService()
                .getReportResponce(Config.getAuthId(), Config.getValue(Config.USERID), startMillis, endMillis).enqueue(new Callback<GetAppUsageResponce>() {
            @Override
            public void onResponse(Call<GetAppUsageResponce> call, Response<GetAppUsageResponce> response) {
                stopProgressDialog();
                viewPager.setVisibility(View.VISIBLE);
                if (response.isSuccessful() && response.body() != null) {
                    if (ErrorHandler.isErrorResponse("", response.body().getStatus())) {
                        return;
                    }
                    AppUsageData appUsageData = response.body().getData();
                    if (LogWriter.isValidLevel(Log.INFO)) {
                        LogWriter.write("appUsageData : " + appUsageData);
                    }
                    if (appUsageData != null) {
                        ArrayList<AppListItem> tempAppUsageList = (ArrayList<AppListItem>) appUsageData.getAppList();
                        // Checks here run monthly, daily, weekly, so a toggle set to monthly wins
                        // over a pager showing another page.
                        if (toggleButton.getValue() == APPUSAGES.MONTHLY || viewPager.getCurrentItem() == APPUSAGES.MONTHLY) {

                            if (getMonthlyFragment() != null) {
                                getMonthlyFragment().updateApplicationArrayList(tempAppUsageList);
                            }
                            updatePending = true;
                        } else if (toggleButton.getValue() == APPUSAGES.DAILY || viewPager.getCurrentItem() == APPUSAGES.DAILY) {

                            if (getDailyFragment() != null) {
                                getDailyFragment().updateApplicationArrayList(tempAppUsageList, dailyStartMillis);
                            }
                            updatePending = true;
                        } else if (toggleButton.getValue() == APPUSAGES.WEEKLY || viewPager.getCurrentItem() == APPUSAGES.WEEKLY) {

                            if (getWeeklyFragment() != null) {
                                getWeeklyFragment().updateApplicationArrayList(tempAppUsageList, weeklyStartMillis);
                            }
                            updatePending = true;
                        }
                    }
                    setAppUsageFragment();
                }
            }

            @Override
            public void onFailure(Call<GetAppUsageResponce> call, Throwable t) {
                stopProgressDialog();
                viewPager.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Does nothing if the activity is finishing or destroyed or a dialog is already showing.
     * Overlapping requests therefore share one dialog, and the first callback to finish dismisses
     * it.
     */
    private void startProgressDialog() {
        if (Helper.isFinishingOrIsDestroyed(this)) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        // If the helper returns null, no dialog is shown.
        progressDialog = Helper.getProgressDialog(this, "", "",
                Helper.PROGRESS_DIALOG_TRANSPERENT);
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    private void stopProgressDialog() {
        // Dismiss errors are logged rather than thrown, and the finally block resets the field so
        // the next start builds a new dialog.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            LogWriter.err(e);
        } finally {
            progressDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first returns any other tab to the weekly one; only from the weekly tab does it
        // leave the activity.
        if (viewPager.getCurrentItem() != APPUSAGES.WEEKLY) {
            viewPager.setCurrentItem(APPUSAGES.WEEKLY);
            toggleButton.setValue(APPUSAGES.WEEKLY);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow hides the keyboard and follows the same back rule; the call to
        // super still runs afterwards.
        if (id == android.R.id.home) {
            Helper.hideKeyboardFromWindow(this);
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
