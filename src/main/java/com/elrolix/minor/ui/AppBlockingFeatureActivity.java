/*
 * Loads a device's screen-time settings (downtime, app limits, always-allowed apps) and its
 * installed-app list from the server, shows them in three tab fragments, and uploads the edited
 * settings. onCreate builds the toolbar and tabs, then starts the device-status, settings and
 * app-usage requests. The settings and app-usage callbacks each feed updateUI, and whichever
 * arrives second snapshots the fragments into mInitialJSON as the unchanged baseline. The
 * app-usage callback then requests categories for the installed packages and passes them to the
 * app-limit fragment. On back or the done menu item, isUnchanged compares JSON trees to decide
 * whether to confirm and upload through updateSettingOnServer.
 */
package com.elrolix.minor.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elrolix.minor.R;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.AppLimit;
import com.elrolix.minor.networkresponce.AppListItem;
import com.elrolix.minor.networkresponce.AppUsageData;
import com.elrolix.minor.networkresponce.CategoryResponse;
import com.elrolix.minor.networkresponce.DeviceSetting;
import com.elrolix.minor.networkresponce.DeviceSettingData;
import com.elrolix.minor.networkresponce.GetAppUsageResponce;
import com.elrolix.minor.networkresponce.GetCategoryResponse;
import com.elrolix.minor.networkresponce.GetDeviceSettingResponce;
import com.elrolix.minor.networkresponce.GetDeviceStatusResponce;
import com.elrolix.minor.networkresponce.PermissionResponse;
import com.elrolix.minor.networkresponce.ScreenTime;
import com.elrolix.minor.networkresponce.UpdateDeviceSettingResponce;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Connectivity;
import com.elrolix.minor.util.ErrorHandler;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A class handles Activity Feature App Blocking
 */
public class AppBlockingFeatureActivity extends AppCompatActivity {
    /**
     * Prefix used in some debug log lines.
     */
    private final String TAG = AppBlockingFeatureActivity.class.getSimpleName();

    /**
     * Action key passed to askForProceed when the app-limit fragment has unsaved rule edits; the
     * dialog's buttons switch on it.
     */
    private final String TAG_RULE = "save_rule";
    /**
     * Action key passed to askForProceed when the whole screen-time setting differs from what is
     * stored; choosing yes uploads it and choosing no finishes the activity.
     */
    private final String TAG_SETTING = "save_setting";

    //Device Status
    private CardView mCardPermissionAlert;

    /**
     * Stays null until onStart assigns this; getActivity returns it, so code that calls
     * getActivity before onStart receives null.
     */
    public AppBlockingFeatureActivity mAppBlockingFeatureActivity = null;

    /* Tab Layout */
    private ViewPager mViewPager;
    /**
     * Holds the three fragments in tab order; onBackPressed asks it which fragment is on the
     * current page.
     */
    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * Filled by the instance initializer below, which runs after res is assigned because Java runs
     * field initializers and initializer blocks in source order.
     */
    private final String[] mTabTitleArray;
    /**
     * Confirmation dialog built by askForProceed; closeDialog dismisses it and clears the
     * reference.
     */
    private AlertDialog mAlertDialog = null;

    /* Fragments */
    private AppBlockDowntimeFragment mDowntimeAppBlockFragment = null;
    /**
     * Created once in setupViewPager and kept for the activity's lifetime, so its getters stay
     * usable while its tab is not shown.
     */
    private AppBlockAppLimitFragment mAppBlockAppLimitFragment = null;
    private AppBlockAlwaysAllowedFragment mAppBlockAlwaysAllowedFragment = null;

    /**
     * Resources come from the application context returned by SafeMinor.getContext(), not from
     * this activity's context.
     */
    private Resources res = SafeMinor.getContext().getResources();

    /* VeriableFields */
    private Menu mMenu = null;
    /**
     * One progress dialog shared by every network request; stopProgressDialog always sets it back
     * to null.
     */
    private ProgressDialog mProgressDialog = null;

    //TODO these variables are bit dirty either removed or save it from temporary
    private DeviceSettingData mTmpDeviceSettingData = null;
    /**
     * Installed-app list from the app-usage response, kept so the always-allowed fragment can be
     * filled once the settings response also arrives.
     */
    private ArrayList<AppListItem> mTmpAppListItems = null;
    /**
     * False until the first of the settings and app-usage responses is handled; the second
     * response sees true, fills the always-allowed tab and captures mInitialJSON.
     */
    private boolean isLastResponse = false;
    /**
     * Screen-time JSON tree read back from the fragments after both responses are applied;
     * isUnchanged treats a match with it as nothing changed. Stays null if the second response
     * never arrives, and then it never matches.
     */
    private JsonElement mInitialJSON = null;

    /**
     * Category names from the games string array; getCategoryResponse renames any matching
     * category to the single game label.
     */
    private List<String> mSubCategoryGames = Arrays.asList(res.getStringArray(R.array.games));

    /**
     * Default screen-time tree with one always-allowed entry "PHONE_PKG"; isUnchanged uses it
     * only when no setting response is stored for the user.
     */
    private final String ORIGINAL_JSON_WITH_PHONE = "{\n" +
            "      \"always_allowed\": [" +
            "        \"PHONE_PKG\"" +
            "      ]," +
            "      \"app_limit\": []," +
            "      \"down_time\": {" +
            "        \"days\": []," +
            "        \"enabled\": false" +
            "      } }";
            /**
             * Default screen-time tree with every list empty and downtime disabled, the other
             * value isUnchanged treats as unchanged when nothing is stored.
             */
            private final String ORIGINAL_JSON_WITHOUT_PHONE = "{      \"always_allowed\": [],      \"app_limit\": [],      \"down_time\": {        \"days\": [],        \"enabled\": false       }}";

    {
        // Tab titles in the order setupViewPager adds the fragments: downtime, app limit, always
        // allowed.
        mTabTitleArray = new String[]{
                res.getString(R.string.downTime),
                res.getString(R.string.appLimit),
                res.getString(R.string.alwaysAllowed)
        };
    }


    /**
     * Hides the bottom permission card only when draw-over-apps, usage-stats and accessibility are
     * all reported allowed; if any one is false the card is shown, and tapping it opens
     * ShowPermissionActivity.
     */
    private void checkAndSetPermissions(final PermissionResponse permissionResponse) {
        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("checkAndSetPermissions() : DeviceStatusData :: " + permissionResponse);
        }
        if (permissionResponse.isDrawoverappsAllowed() && permissionResponse.isUsagestatsAllowed() && permissionResponse.isAccessibilityAllowed()) {
            mCardPermissionAlert.setVisibility(View.GONE);
        } else {
            mCardPermissionAlert.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Method will close the dialog.
     */

    private void closeDialog() {
        // Safe to call repeatedly; after the first call the field is null and later calls do
        // nothing.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    /**
     * Called from the app-usage callback with the installed package IDs. Fetches each app's
     * category, caches them in Config and hands them to the app-limit fragment. A null list, which
     * getPackagesList returns for a null app list, ends the method before any request is made.
     */
    private void getCategoryResponse(final ArrayList<String> appList, final String userID) {

        if (appList == null) {
            //Nothing to do
            return;
        }

        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("getCategoryResponse:: ==> appList size: " + appList);
        }

        // Without a connection only the network alert is shown; categories stay as cached and the
        // app-limit fragment is not refreshed.
        if (!Connectivity.isConnected(this)) {
            Connectivity.showNetworkAlertMessage(this);
            return;
        }

        // Uses the email and password stored in Config rather than the auth ID used by the other
        // requests.
        startProgressDialog();
        ApiUtils.getSafeMonitorService().getCategoryResponse(Config.getStringValue(Config.EMAIL_ID),
                Config.getStringValue(Config.USER_PASS), Config.getUserId(), appList)
                .enqueue(new Callback<CategoryResponse>() {
                    @Override
                    public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                        stopProgressDialog();
                        if (response.isSuccessful() && response.body() != null) {
                            if (LogWriter.isValidLevel(Log.DEBUG)) {
                                LogWriter.write("getCategoryResponse:: \tStatus code: " + response.body().getStatus());
                            }
                            // Error statuses are passed to ErrorHandler and leave the cache and
                            // fragment untouched.
                            if (!ErrorHandler.isErrorResponse("", response.body().getStatus())) {

                                final ArrayList<GetCategoryResponse> categoryRows = response.body().getData();
                                if (LogWriter.isValidLevel(Log.DEBUG)) {
                                    LogWriter.write("Category list size: " + categoryRows.size());
                                }

                                // Collects each category once in first-seen order; for rows with
                                // categories A, B, A the list is [A, B] and its toString "[A, B]"
                                // is stored.
                                List<String> categoryFinalList = new ArrayList<>();
                                for (GetCategoryResponse responseRow : categoryRows) {
                                    if (!categoryFinalList.contains(responseRow.getCategory())) {
                                        categoryFinalList.add(responseRow.getCategory());
                                    }
                                }
                                // Stored before the renaming loop below, so this list keeps the
                                // original category names, including game sub-categories.
                                Config.setCategoryListResponse(categoryFinalList.toString(), userID);
                                // Renames any row whose category is in the games array to the
                                // single game label, in place in the response list, so the stored
                                // response and the fragment both see one game category.
                                if (!categoryRows.isEmpty() && mSubCategoryGames != null) {
                                    for (GetCategoryResponse responseRow : categoryRows) {
                                        if (mSubCategoryGames.contains(responseRow.getCategory())) {
                                            responseRow.setCategory(res.getString(R.string.game));
                                        }
                                    }
                                    response.body().setData(categoryRows);
                                }
                                // The cached response carries the renamed categories, unlike the
                                // category list stored above.
                                Config.setCategoryResponce(response.body(), userID);

                                // Only this fragment uses categories; it receives the same renamed
                                // list that was cached.
                                if (mAppBlockAppLimitFragment != null) {
                                    mAppBlockAppLimitFragment.refreshCategoryList(categoryRows);
                                }

                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<CategoryResponse> call, Throwable t) {
                        if (LogWriter.isValidLevel(Log.DEBUG)) {
                            LogWriter.write("Fail GetCategoryResponse: " + t);
                        }
                        stopProgressDialog();
                    }
                });

    }

    /**
     * Builds a fresh DeviceSettingData from what the three fragments currently hold. A fragment
     * that is null leaves its part of ScreenTime unset. Used both to capture the baseline and to
     * build the upload, so both go through the same path.
     */
    private DeviceSettingData getDeviceSettingDataFromFragment() {
        DeviceSettingData deviceSettingData = new DeviceSettingData();
        DeviceSetting deviceSetting = new DeviceSetting();
        ScreenTime screenTime = new ScreenTime();

        // Each part is read independently; the fragments are not checked against each other here.
        if (mDowntimeAppBlockFragment != null) {
            screenTime.setDownTime(mDowntimeAppBlockFragment.getDownTimeSetting());
        }
        if (mAppBlockAppLimitFragment != null) {
            screenTime.setAppLimit(mAppBlockAppLimitFragment.getAppList());
        }

        if (mAppBlockAlwaysAllowedFragment != null) {
            screenTime.setAlwaysAllowed(mAppBlockAlwaysAllowedFragment.getAlwaysAllowed());
        }

        deviceSetting.setScreenTime(screenTime);
        deviceSettingData.setDeviceSetting(deviceSetting);

        return deviceSettingData;
    }

    /**
     * Fetched only when onCreate finds no cached device status with permission data; the result is
     * cached per user and then drives the permission card.
     */
    private void getDeviceStatusResponse() {
        if (!Connectivity.isConnected(this)) {
            Connectivity.showNetworkAlertMessage(this);
            return;
        }
        startProgressDialog();
        ApiUtils.getSafeMonitorService().getDeviceStatusResponce(Config.getAuthId(), Config.getValue(Config.USERID)).enqueue(new Callback<GetDeviceStatusResponce>() {
            @Override
            public void onResponse(Call<GetDeviceStatusResponce> call, Response<GetDeviceStatusResponce> response) {
                // The progress dialog is stopped only on a successful response with a body here;
                // an unsuccessful one leaves it as it is.
                if (response.isSuccessful() && response.body() != null) {
                    stopProgressDialog();
                    if (!ErrorHandler.isErrorResponse("", response.body().getStatus())) {
                        Config.setDeviceStatusData(response.body().getData(), Config.getValue(Config.USERID));
                        // Each level may be missing; the card is updated only when the permission
                        // data is present.
                        if (response.body().getData() != null
                                && response.body().getData().getDeviceStatus() != null
                                && response.body().getData().getDeviceStatus().getPermissionResponse() != null) {
                            checkAndSetPermissions(response.body().getData().getDeviceStatus().getPermissionResponse());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<GetDeviceStatusResponce> call, Throwable t) {
                stopProgressDialog();
            }
        });
    }

    /**
     * Maps installed apps to their app IDs in the same order; a null input returns null so
     * getCategoryResponse skips the category request.
     */
    private ArrayList<String> getPackagesList(List<AppListItem> list) {
        if (list == null) {
            return null;
        }

        //Create List of App Names
        ArrayList<String> listOfIDs = new ArrayList<>();

        // Duplicates and null IDs are copied as they are, so the output size always equals the
        // input size.
        for (int i = 0; i < list.size(); i++) {
            listOfIDs.add(list.get(i).getAppId());
        }

        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write(TAG + " getPackagesList() :: " +
                    "App Names List Size : " + list.size() + "" +
                    "App IDs List Size : " + listOfIDs.size());
        }
        return listOfIDs;
    }

    /**
     * Needs setContentView and setUpToolBar to have run first; it reads views from the layout and
     * calls requireNonNull on the support action bar.
     */
    private void initializeActivity() {

        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("initializeActivity");
        }

        //Require by default
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        mViewPager = findViewById(R.id.viewPager);
        // With three pages and a limit of 2, every page stays within range of the current one, so
        // all three fragments keep their views and state while another tab is shown.
        mViewPager.setOffscreenPageLimit(2);
        setupViewPager(mViewPager);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(mViewPager);

        //For Bottom Message Cards
        mCardPermissionAlert = findViewById(R.id.card_permission_alert);

        // The permission card opens ShowPermissionActivity through getActivity, which is set in
        // onStart, before any tap can reach this listener.
        mCardPermissionAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentPermission = new Intent(getActivity(), ShowPermissionActivity.class);
                startActivity(intentPermission);
            }
        });

    }

    /**
     * Called from the confirmation dialog's yes button for the save-setting action, always for the
     * current user ID.
     */
    private void saveSettingOnServer(final DeviceSettingData deviceSettingData) {
        updateSettingOnServer(deviceSettingData, Config.getUserId());
    }

    /**
     * Must run before initializeActivity, which relies on the support action bar set here.
     */
    private void setUpToolBar() {
        //Find toolbar in xml
        Toolbar toolbar = findViewById(R.id.toolbar);
        //Set Title of ToolBar
        toolbar.setTitle(getResources().getString(R.string.activity_app_block));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        //Set Action Bar
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Returns true when the fragments hold nothing new to upload. The current tree is compared
     * first with mInitialJSON, then with the cached server setting for the user, and when no
     * setting is cached, with either default tree. Any exception in the fallback comparison leaves
     * the result false, so the caller treats it as changed and asks to save.
     */
    private boolean isUnchanged() {

        boolean isSame = false;
        String userID = Config.getUserId();

        DeviceSettingData deviceSettingData = getDeviceSettingDataFromFragment();
        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("Current JSON:: ");
        }
        JsonElement currentJson = showJSONData(deviceSettingData);
        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("Comparing " + "Current & Initial JSON: " + currentJson.equals(mInitialJSON));
        }

        // JsonElement.equals compares trees, so object key order and pretty-printing do not
        // matter, but the order of items in arrays does.
        if (currentJson.equals(mInitialJSON)) {
            return true;
        }
        JsonElement storedJson = null;
        // The cached setting is updated by updateSettingOnServer after a successful save, so a
        // second save of the same values compares equal here.
        if (Config.getSettingResponseConfig(userID) != null) {
            if (LogWriter.isValidLevel(Log.DEBUG)) {
                LogWriter.write("JSON from Config:: ");
            }
            storedJson = showJSONData(Config.getSettingResponseConfig(userID).getData());
        }

        try {

            if (LogWriter.isValidLevel(Log.DEBUG)) {
                LogWriter.write("stored JSON :: " + storedJson);
            }
            // A cached response whose data is null also yields null here and falls through to the
            // default comparison.
            if (storedJson != null) {
                isSame = currentJson.equals(storedJson);
            } else {
                // Both defaults are accepted; for example, a tree with an empty app limit,
                // disabled downtime with no days, and only "PHONE_PKG" always allowed counts as
                // unchanged.
                JsonParser parser = new JsonParser();
                JsonElement elementWithPhone = parser.parse(ORIGINAL_JSON_WITH_PHONE);
                JsonElement elementWithoutPhone = parser.parse(ORIGINAL_JSON_WITHOUT_PHONE);

                boolean isSameIfDefaultPhone = currentJson.equals(elementWithPhone);
                boolean isSameIfDefaultWithoutPhone = currentJson.equals(elementWithoutPhone);
                isSame = isSameIfDefaultPhone || isSameIfDefaultWithoutPhone;
            }

        } catch (Exception e) {
            if (LogWriter.isValidLevel(Log.DEBUG)) {
                LogWriter.write("Exception e: " + e.getMessage());
            }
        }
        return isSame;
    }

    /**
     * Creates the three fragments once and keeps direct references, so the rest of the activity
     * talks to these instances instead of looking them up through the fragment manager.
     */
    private void setupViewPager(ViewPager viewPager) {

        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        mDowntimeAppBlockFragment = new AppBlockDowntimeFragment();
        mAppBlockAppLimitFragment = new AppBlockAppLimitFragment();
        mAppBlockAlwaysAllowedFragment = new AppBlockAlwaysAllowedFragment();

        // Insertion order sets the tab order and the titles; index 1 is the app-limit fragment,
        // which onBackPressed and onPageSelected rely on.
        mViewPagerAdapter.addFragment(mDowntimeAppBlockFragment, mTabTitleArray[0]);
        mViewPagerAdapter.addFragment(mAppBlockAppLimitFragment, mTabTitleArray[1]);
        mViewPagerAdapter.addFragment(mAppBlockAlwaysAllowedFragment, mTabTitleArray[2]);

        viewPager.setAdapter(mViewPagerAdapter);

        // Only page selection is handled; scroll callbacks are left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (LogWriter.isValidLevel(Log.DEBUG)) {
                    LogWriter.write("=== onPageSelected === Position: " + (position + 1) + "\tOffSet: " + position);
                }
                // Both branches show the save item. Leaving the page when the app-limit fragment
                // is visible also closes its selection panel, which discards any open selection
                // without the rule confirmation.
                if (position == 1 || position == 3) {
                    saveMenuSetVisibility(true);
                } else {
                    if (mAppBlockAppLimitFragment != null
                            && mAppBlockAppLimitFragment.isVisible()) {
                        mAppBlockAppLimitFragment.closeSelection();
                    }

                    saveMenuSetVisibility(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Turns the screen-time part of the settings into a Gson tree for comparison and debug
     * logging. Returns null for null input, for missing device setting or screen time, and on any
     * exception. Gson omits null fields by default, so a missing part is absent from the tree
     * rather than present as null.
     */
    public static JsonElement showJSONData(DeviceSettingData deviceSettingData) {
        if (deviceSettingData == null) {
            return null;
        }
        try {

            JsonElement jsonElement = null;
            // Only ScreenTime is serialized; other fields of DeviceSetting never take part in the
            // comparison.
            if (deviceSettingData.getDeviceSetting() != null && deviceSettingData.getDeviceSetting().getScreenTime() != null) {
                String respAsString = new Gson().toJson(deviceSettingData.getDeviceSetting().getScreenTime());

                //Get Formatted Complet JSON
                JsonParser parser = new JsonParser();
                // Parsing, pretty-printing and parsing again produces the same tree; the pretty
                // string exists for the debug log.
                JsonObject jsonObject = parser.parse(respAsString).getAsJsonObject();
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                String json = gson.toJson(jsonObject);
                if (LogWriter.isValidLevel(Log.DEBUG)) {
                    LogWriter.write("JSON Input is ready: \n\t\t" + json);
                }
                jsonElement = parser.parse(json);
            }

            return jsonElement;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Show Progress Dialog
     */
    private void startProgressDialog() {
        // Does nothing once the activity is finishing or destroyed, so a late request start cannot
        // attach a dialog to a dead window.
        if (Helper.isFinishingOrIsDestroyed(this)) {
            return;
        }
        // Creates a dialog only when none is showing. If one is already showing, no new dialog is
        // made and the confirmation dialog held in mAlertDialog is dismissed instead.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = Helper.getProgressDialog(this, "", "", Helper.PROGRESS_DIALOG_TRANSPERENT);
            // The Helper may return null, in which case the request runs without a visible dialog.
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
        } else {
            closeDialog();
        }
    }

    /**
     * Helper method to close progress dialog
     */
    private void stopProgressDialog() {
        // Dismissing may throw when the window is already gone; the exception is logged rather
        // than rethrown.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            LogWriter.err(e);
        } finally {
            // Clearing the field in finally makes the next startProgressDialog create a new dialog
            // even if dismiss failed.
            mProgressDialog = null;
        }
    }

    /**
     * Uploads the settings for the given user. On a 200 status it writes them into the cached
     * setting response so later isUnchanged calls compare against what was just saved, shows the
     * success alert and finishes. Any other non-error status shows the failure alert and also
     * finishes. A network failure shows the failure alert but keeps the activity open.
     */
    private void updateSettingOnServer(final DeviceSettingData deviceSettingData, final String userId) {
        // Taken from the field set in onStart; the alerts below are shown against this reference.
        final AppBlockingFeatureActivity currentActivity = getActivity();

        //Check For Network Connectivity
        if (!Connectivity.isConnected(currentActivity)) {
            Helper.showAlertMessage("", res.getString(R.string.failed_save_settings)
                    , 1, currentActivity);
            finish();
            return;
        }

        startProgressDialog();

        //Call For Update Setting
        ApiUtils.getSafeMonitorService().getUpdateDeviceSettingResponce(Config.getAuthId(), userId, deviceSettingData)
                .enqueue(new Callback<UpdateDeviceSettingResponce>() {
                    @Override
                    public void onResponse(Call<UpdateDeviceSettingResponce> call, Response<UpdateDeviceSettingResponce> response) {
                        stopProgressDialog();
                        if (response.isSuccessful() && response.body() != null) {
                            if (LogWriter.isValidLevel(Log.DEBUG)) {
                                LogWriter.write("updateSettingOnServer ::\t" +
                                        "response : " + response.isSuccessful() + ""
                                        + "status : " + response.body().getStatus() + "\t"
                                        + "response.body() : " + response.toString());
                            }
                            if (!ErrorHandler.isErrorResponse("", response.body().getStatus())) {
                                // ErrorHandler accepted the status, but only exactly 200 counts as
                                // a successful save.
                                if (response.body().getStatus().equals(200)) {
                                    // Replaces only the data of the cached response; its other
                                    // fields are kept as they were.
                                    GetDeviceSettingResponce settingResponse = Config.getSettingResponseConfig(userId);
                                    if (settingResponse == null) settingResponse = new GetDeviceSettingResponce();
                                    settingResponse.setData(deviceSettingData);
                                    Config.setSettingResponseConfig(settingResponse, userId);

                                    //Logs the saved settings
                                    showJSONData(deviceSettingData);

                                    Helper.showAlertMessage("", res.getString(R.string.success_save_settings)
                                            , 1, currentActivity);
                                } else {
                                    Helper.showAlertMessage("", res.getString(R.string.failed_save_settings)
                                            , 1, currentActivity);
                                }
                                // Reached for both 200 and other accepted statuses, after the
                                // alert is shown.
                                finish();
                            }
                        }
                    }

                    // The activity is left open so the user can try the save again.
                    @Override
                    public void onFailure(Call<UpdateDeviceSettingResponce> call, Throwable t) {
                        stopProgressDialog();
                        if (LogWriter.isValidLevel(Log.DEBUG)) {
                            LogWriter.write("Failed to send "
                                    + "screenTime settings : " + t);
                        }
                        Helper.showAlertMessage("", res.getString(R.string.failed_save_settings)
                                , 1, currentActivity);
                    }
                });
    }

    /**
     * Pushes settings, installed apps, or both into the fragments; each network callback passes
     * one and null for the other. The always-allowed fragment needs both, so it is filled only
     * when isLastResponse shows the other response has already been handled, using the copies kept
     * in mTmpDeviceSettingData and mTmpAppListItems.
     */
    private void updateUI(DeviceSettingData deviceSettingData, ArrayList<AppListItem> appListItems) {
        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write(TAG + " : updateUI : " +
                    "deviceSettingData : " + deviceSettingData
                    + " appListItems : " + appListItems);
        }

        if (deviceSettingData != null) {
            // Kept so a later app-list-only call can still give the always-allowed fragment its
            // saved entries.
            mTmpDeviceSettingData = deviceSettingData;
            ScreenTime screenTime = deviceSettingData.getDeviceSetting().getScreenTime();
            if (screenTime != null) {
                if (mDowntimeAppBlockFragment != null) {
                    mDowntimeAppBlockFragment.onFragmentUpdate(screenTime.getDownTime());
                }
                if (mAppBlockAppLimitFragment != null) {
                    // The cast assumes getAppLimit returns an ArrayList; the app list passed with
                    // it is null when only settings arrived.
                    ArrayList<AppLimit> list = (ArrayList<AppLimit>) screenTime.getAppLimit();
                    mAppBlockAppLimitFragment.onFragmentUpdate(list, appListItems);
                }
                // If settings arrive second, the app list saved earlier pairs with these
                // always-allowed entries here.
                if (mAppBlockAlwaysAllowedFragment != null && mTmpAppListItems != null && isLastResponse) {
                    mAppBlockAlwaysAllowedFragment.onFragmentUpdate(screenTime.getAlwaysAllowed()
                            , mTmpAppListItems);
                }
            } else if (mAppBlockAlwaysAllowedFragment != null && mTmpAppListItems != null && isLastResponse) {
                // No screen-time settings stored: the app list saved earlier fills the tab alone.
                mAppBlockAlwaysAllowedFragment.onFragmentUpdate(null, mTmpAppListItems);
            }
        }


        // If the app list arrives second, the always-allowed entries saved earlier are used below,
        // or null when the stored settings have none.
        if (appListItems != null) {
            if (mTmpAppListItems == null) {
                mTmpAppListItems = new ArrayList<>();
            }
            // Replaces the list outright; the empty list created just above is never used.
            mTmpAppListItems = appListItems;
            if (mAppBlockAppLimitFragment != null) {
                mAppBlockAppLimitFragment.onFragmentUpdate(null, appListItems);
            }
            // When settings arrived first, this is the point where the always-allowed tab gets
            // filled.
            if (mAppBlockAlwaysAllowedFragment != null && isLastResponse) {
                if (mTmpDeviceSettingData != null && mTmpDeviceSettingData.getDeviceSetting() != null
                        && mTmpDeviceSettingData.getDeviceSetting().getScreenTime() != null
                        && mTmpDeviceSettingData.getDeviceSetting().getScreenTime().getAlwaysAllowed() != null) {
                    mAppBlockAlwaysAllowedFragment.onFragmentUpdate(mTmpDeviceSettingData.getDeviceSetting().getScreenTime().getAlwaysAllowed(), appListItems);
                } else {
                    mAppBlockAlwaysAllowedFragment.onFragmentUpdate(null, appListItems);
                }
            }
        }
    }

    /**
     * Show Dialog when an alert message needs to be displayed.
     *
     * @param action the pending save action to confirm.
     */

    public void askForProceed(final String action, final DeviceSettingData deviceSettingData) {

        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("askForProceed:: ".concat(action));
        }

        // Unknown actions leave title and message empty and make both buttons do nothing.
        String title = "";
        String message = "";
        // The rule prompt sets only a message and no title.
        switch (action) {
            case TAG_SETTING:
                title = res.getString(R.string.confirm_save_settings);
                message = res.getString(R.string.confirm_move_fwd_msg);
                break;
            case TAG_RULE:
                message = res.getString(R.string.confirm_save_rule);
                break;
        }
        // Not cancelable, so the user must pick yes or no.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(res.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // For a setting, yes uploads the data passed in; for a rule, yes saves the
                        // app limit and then closes the selection panel.
                        switch (action) {
                            case TAG_SETTING:
                                saveSettingOnServer(deviceSettingData);
                                break;
                            case TAG_RULE:
                                if (getAppLimitFragment() != null) {
                                    getAppLimitFragment().saveLimit();
                                    getAppLimitFragment().closeSelection();
                                }
                                break;
                        }

                    }
                })
                .setNegativeButton(res.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // For a setting, no discards the edits and finishes the activity; for a
                        // rule, no only closes the selection panel.
                        switch (action) {
                            case TAG_SETTING:
                                dialog.dismiss();
                                finish();
                                break;
                            case TAG_RULE:
                                getAppLimitFragment().closeSelection();
                                break;
                        }
                    }
                }).create();
        // The dialog shown and stored for closeDialog comes from this create call.
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * Runs before onCreate; the language value is read from Config under "key_language_support",
     * with an empty string when none is stored.
     */
    @Override
    public final void attachBaseContext(Context baseContext) {
        super.attachBaseContext(MyContextWrapper.wrap(baseContext, Config.getValue("key_language_support", "")));
    }

    /**
     * Gives fragments and the dialog access to the single app-limit fragment created in
     * setupViewPager; null before that.
     */
    public AppBlockAppLimitFragment getAppLimitFragment() {
        return mAppBlockAppLimitFragment;
    }

    /**
     * Returns the reference set in onStart, so it is null during onCreate.
     */
    public AppBlockingFeatureActivity getActivity() {
        return mAppBlockingFeatureActivity;
    }

    /**
     * Fetches installed apps, caches them per user and fills the app-limit and always-allowed tabs
     * through updateUI. On success it either captures the baseline or marks the first response
     * done, then requests categories for the listed packages.
     */
    public void getAppUsageResponce() {

        if (!Connectivity.isConnected(this)) {
            Connectivity.showNetworkAlertMessage(this);
            return;
        }

        // The pager stays hidden until a response with data arrives; on failure, an error status
        // or null data it stays hidden.
        mViewPager.setVisibility(View.INVISIBLE);

        startProgressDialog();
        final String userID = Config.getUserId();
        // Uses the auth ID and the current user ID; the remaining arguments are passed as zeros
        // and empty strings.
        ApiUtils.getSafeMonitorService().getAppUsageResponce(Config.getAuthId(), userID, 0, 0, "", "").enqueue(new Callback<GetAppUsageResponce>() {
            @Override
            public void onResponse(Call<GetAppUsageResponce> call, Response<GetAppUsageResponce> response) {
                stopProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    if (LogWriter.isValidLevel(Log.DEBUG)) {
                        LogWriter.write("App Usage Response:: \tStatus code: " + response.body().getStatus());
                    }
                    if (!ErrorHandler.isErrorResponse("", response.body().getStatus())) {
                        AppUsageData appUsageData = response.body().getData();
                        Config.setAppUsageResponse(appUsageData, userID);
                        if (appUsageData != null) {
                            getViewPager().setVisibility(View.VISIBLE);

                            //Require for later proceed
                            ArrayList<String> list = getPackagesList(appUsageData.getInstalledAppList());
                            //Update UI
                            updateUI(null, appUsageData.getInstalledAppList());

                            // Second of the two responses: the fragments now hold both settings
                            // and apps, so their current state becomes the baseline for
                            // isUnchanged.
                            if (isLastResponse) {
                                try {
                                    mInitialJSON = showJSONData(getDeviceSettingDataFromFragment());
                                } catch (Exception e) {
                                }
                            } else {
                                isLastResponse = true;
                            }
                            //Call For Category
                            getCategoryResponse(list, userID);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<GetAppUsageResponce> call, Throwable t) {
                stopProgressDialog();

            }
        });
    }

    /**
     * Fetches the stored screen-time setting, caches the whole response per user for isUnchanged,
     * and fills the fragments through updateUI. Shares isLastResponse with getAppUsageResponce so
     * the baseline is captured only after both have run, whichever finishes first.
     */
    public void getSettingResponce() {

        if (!Connectivity.isConnected(this)) {
            Connectivity.showNetworkAlertMessage(this);
            return;
        }

        mViewPager.setVisibility(View.INVISIBLE);
        startProgressDialog();

        final String userId = Config.getUserId();
        ApiUtils.getSafeMonitorService().getDeviceSettingResponce(Config.getAuthId(), userId).enqueue(new Callback<GetDeviceSettingResponce>() {
            @Override
            public void onResponse(Call<GetDeviceSettingResponce> call, Response<GetDeviceSettingResponce> response) {
                stopProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    if (!ErrorHandler.isErrorResponse("", response.body().getStatus())) {
                        if (LogWriter.isValidLevel(Log.DEBUG)) {
                            LogWriter.write("Setting Response:: " + "\tStatus code: " + response.body().getStatus());
                        }

                        // Cached before the null-data check, so a response with no data still
                        // replaces the cached setting.
                        Config.setSettingResponseConfig(response.body(), userId);
                        DeviceSettingData deviceSettingData = response.body().getData();
                        // No stored settings: empty ones, so the handshake below still runs.
                        if (deviceSettingData == null) {
                            deviceSettingData = new DeviceSettingData();
                            deviceSettingData.setDeviceSetting(new DeviceSetting());
                        }
                        if (deviceSettingData != null) {
                            getViewPager().setVisibility(View.VISIBLE);
                            //Update UI
                            updateUI(deviceSettingData, null);
                            // Same handshake as in getAppUsageResponce: the later response
                            // captures mInitialJSON, the earlier one sets the flag.
                            if (isLastResponse) {
                                try {
                                    mInitialJSON = showJSONData(getDeviceSettingDataFromFragment());
                                } catch (Exception e) {
                                }
                            } else {
                                isLastResponse = true;
                            }
                        }
                    }
                }
            }

            // Without settings the screen cannot be edited meaningfully, so a failed request
            // closes the activity.
            @Override
            public void onFailure(Call<GetDeviceSettingResponce> call, Throwable t) {
                if (LogWriter.isValidLevel(Log.DEBUG)) {
                    LogWriter.write("Fail: " + t);
                }
                stopProgressDialog();
                finish();

            }
        });
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    public void onBackPressed() {

        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("onBackPressed() called... ");
        }
        // On the app-limit tab with its selection panel open, back handles only the panel: changes
        // trigger the rule confirmation, otherwise the panel closes and the activity stays.
        if (mViewPagerAdapter.getItem(mViewPager.getCurrentItem()) instanceof AppBlockAppLimitFragment && mAppBlockAppLimitFragment.isSelectionVisible()) {
            if (mAppBlockAppLimitFragment.isChangesMade()) {
                askForProceed(TAG_RULE, null);
            } else {
                mAppBlockAppLimitFragment.closeSelection();
            }
        } else {
            // Otherwise any selection is closed, then the settings are compared; unchanged
            // settings close the screen, and changed ones ask whether to upload, passing a fresh
            // copy of the fragments' data.
            mAppBlockAppLimitFragment.closeSelection();
            boolean unchanged = isUnchanged();
            if (unchanged) {
                super.onBackPressed();
            } else {
                askForProceed(TAG_SETTING, getDeviceSettingDataFromFragment());
            }
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must exist before the toolbar and pager are looked up, and the
        // toolbar must be set before initializeActivity uses the action bar.
        setContentView(R.layout.activity_app_blocking_feature);
        setUpToolBar();
        initializeActivity();

        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("Init time : "
                    + Config.getDeviceStatusData(Config.getValue(Config.USERID)));
        }
        // A cached device status with permission data sets the card at once and skips the status
        // request.
        if (Config.getDeviceStatusData(Config.getValue(Config.USERID)) != null
                && Config.getDeviceStatusData(Config.getValue(Config.USERID)).getDeviceStatus() != null
                && Config.getDeviceStatusData(Config.getValue(Config.USERID)).getDeviceStatus().getPermissionResponse() != null) {
            checkAndSetPermissions(Config.getDeviceStatusData(Config.getValue(Config.USERID)).getDeviceStatus().getPermissionResponse());
        } else {
            getDeviceStatusResponse();
        }

        // Both requests run in parallel; the isLastResponse handshake makes their completion order
        // irrelevant.
        getSettingResponce();
        getAppUsageResponce();
    }

    /**
     * Keeps the menu so saveMenuSetVisibility can toggle the save item later; the inflated menu
     * has its search and filter items removed.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        mMenu = menu;
        getMenuInflater().inflate(R.menu.appusage_menu, menu);
        //Remove extra menu item
        menu.removeItem(R.id.action_search);
        menu.removeItem(R.id.action_filter);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write(TAG + " :: Save Settings");
        }
        // Done checks isUnchanged first; unchanged settings only show an already-stored alert,
        // changed ones upload without a confirmation dialog.
        switch (item.getItemId()) {
            case R.id.action_done: {

                boolean isAlreadyExists = isUnchanged();

                if (isAlreadyExists) {
                    Helper.showAlertMessage("", res.getString(R.string.settings_stored_already)
                            , 1, getActivity());
                } else {
                    updateSettingOnServer(getDeviceSettingDataFromFragment(), Config.getUserId());
                }
                break;
            }

            // Home behaves like the back key, including the save confirmation.
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Set here rather than in onCreate, so getActivity is null until the activity starts.
        mAppBlockingFeatureActivity = this;
    }

    /**
     * Does nothing before onCreateOptionsMenu stores the menu; when the done item cannot be found,
     * the whole app-usage menu group is toggled instead.
     */
    public void saveMenuSetVisibility(boolean isVisible) {
        if (mMenu != null) {
            MenuItem mMenuItem = mMenu.findItem(R.id.action_done);
            if (mMenuItem != null) {
                mMenuItem.setVisible(isVisible);
            } else {
                mMenu.setGroupVisible(R.id.group_menu_app_usage, isVisible);
            }
        }
    }

    /**
     * Adapter class which creates:
     * => Fragments
     * => TabLayout Title (based on fragments)
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Kept parallel to mFragmentTitleList: addFragment appends to both, so index i gives the
         * fragment and its tab title.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance created in setupViewPager rather than building a new one, so
            // the activity's fragment fields refer to what the adapter shows.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public final void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


}
