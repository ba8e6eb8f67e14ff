/*
 * Shows one user's location history as two swipeable tabs, a map and a list, each backed by its
 * own fragment. On creation it may first switch the app's current user to the one named in the
 * launching Intent. It then clears that user's unread location counters and any pending GPS
 * notification, and only after that builds the toolbar and tabs. When it was opened for a
 * different user, back presses are ignored. The progress dialog methods share mProgressDialog,
 * which is null whenever no dialog is held.
 */
package com.elrolix.minor.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.elrolix.minor.R;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import java.util.ArrayList;
import java.util.List;

public class LocationHistoryActivity extends AppCompatActivity {
    private TabLayout mTabLayout;
    private String[] mTabTitles;
    private ViewPagerAdapter mViewPagerAdapter;
    private ViewPager mViewPager;
    private ProgressDialog mProgressDialog = null;
    /**
     * True only when the Intent named a user other than the current one; while true, both the back
     * key and the up arrow do nothing.
     */
    private boolean isNotification = false;
    @Override
    public final void attachBaseContext(Context base) {
        String language = Config.getValue("key_language_support", "");
        super.attachBaseContext(MyContextWrapper.wrap(base, language));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_history);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(Config.USERID)) {
            String userId = extras.getString(Config.USERID);
            // Only a different user id triggers the switch; the same id leaves the config and
            // isNotification unchanged.
            if (!userId.equals(Config.getValue(Config.USERID))) {
                Helper.setCurrentUserConfig(userId);
                isNotification = true;
            }
        }

        // Must run after the possible user switch, because it builds its keys from the current
        // Config.USERID value.
        clearNotificationCount();
        setUpToolBar();
        initControl();
        setUpTabLayout();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared menu but removes the permission-info action, so only its other items
        // appear.
        getMenuInflater().inflate(R.menu.permission_info_menu, menu);
        menu.removeItem(R.id.action_permission_info);
        return true;
    }

    private void clearNotificationCount() {

        // Clears the unread counters by storing empty strings; for user "42" the keys are
        // feature_unread_countGPS42 and feature_unread_countCellID42.
        Config.setValue("feature_unread_countGPS" + Config.getValue(Config.USERID), "");
        Config.setValue("feature_unread_countCellID" + Config.getValue(Config.USERID), "");

        // -1 is the default when no GPS notification id was saved for this user, and means there
        // is nothing to cancel.
        int notificationID = Config.getIntValue("GPS" + Config.KEY_NOTIFICATION_ID + Config.getValue(Config.USERID), -1);

        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("notification_id ; " + notificationID);
        }

        if (notificationID != -1) {
            NotificationActivity.cancelNotificationForEvent(notificationID);
        }

    }


    private void getData() {
        Bundle b = getIntent().getBundleExtra("location");
    }

    private void initControl() {
        mTabLayout = findViewById(R.id.tabLayout);
        mViewPager = findViewById(R.id.viewPager);
    }

    private void setUpToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.location_history));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);

    }


    @Override
    public void onBackPressed() {

        LogWriter.write("onBackPressed: [isNotification:" + isNotification + "]");
        // When opened for another user, back is swallowed entirely; the up arrow routes here too,
        // so neither leaves the screen.
        if (!isNotification) {
            super.onBackPressed();
        }
    }

    private void setUpTabLayout() {
        // Titles must be filled before setupViewPager, which reads mTabTitles to label the pages.
        mTabTitles = new String[2];
        mTabTitles[0] = getString(R.string.map_history);
        mTabTitles[1] = getString(R.string.list_history);
        // A limit of 2 keeps both pages alive while the other is on screen, so switching tabs does
        // not recreate them.
        mViewPager.setOffscreenPageLimit(2);

        //Setting the ViewPager For the TabsView
        setupViewPager(mViewPager);

        // Setting Tabs over viewpager
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        //setting view paager using fregment adapter
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPagerAdapter.addFragment(LocationMapFragment.newInstance(), mTabTitles[0]);
        mViewPagerAdapter.addFragment(LocationListFragment.newInstance(), mTabTitles[1]);
        // The adapter must be set before setupWithViewPager runs, because the tabs are built from
        // the adapter's count and getPageTitle.
        viewPager.setAdapter(mViewPagerAdapter);
        //this is the listener for viewpager
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //viewpager Adapter class for viewpagers view
    public class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * addFragment grows both lists together, so index i matches in each; mFragmentList fixes
         * the page count and order, while getItem supplies the page content.
         */
        private final List<Fragment> mFragmentList = new ArrayList<Fragment>();
        private final List<String> mFragmentTitleList = new ArrayList<String>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment by matching the page title to the two tab strings, rather than
            // returning the instance stored by addFragment. For position 1 the title is
            // list_history, which gives a new LocationListFragment. A title matching neither
            // string returns null.
            if (getPageTitle(position).toString().equalsIgnoreCase(getString(R.string.map_history))) {
                return LocationMapFragment.newInstance();
            } else if (getPageTitle(position).toString().equalsIgnoreCase(getString(R.string.list_history))) {
                return LocationListFragment.newInstance();
            } else
                return null;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Does not notify the adapter of the change, so pages should be added before setAdapter,
         * as setupViewPager does.
         */
        public final void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position with no added title throws IndexOutOfBoundsException from the list.
            return mFragmentTitleList.get(position);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The home arrow goes through onBackPressed, so it obeys the isNotification rule there.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces mProgressDialog with a new dialog from Helper on every call and shows it, unless
     * the activity is finishing or destroyed.
     */
    private void startProgressDialog() {
        if (!Helper.isFinishingOrIsDestroyed(this)) {
            mProgressDialog = Helper.getProgressDialog(this, "", "", Helper.PROGRESS_DIALOG_TRANSPERENT);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }

    public void stopProgressDialog() {
        // Errors from dismiss are logged, not rethrown, and mProgressDialog is reset to null
        // either way.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            LogWriter.err(e);
        } finally {
            mProgressDialog = null;
        }
    }

}
