/*
 * Hosts the child's home screen, where a bottom navigation bar swaps the home, request-list and
 * task-list fragments inside the nav_host_fragment container. When first started with a non-empty
 * "json" extra, onCreate opens straight into a request-details or task view/edit fragment, chosen
 * by the isTask extra. While the activity is resumed, the static mHandle accepts message codes 1
 * (requests) and 2 (tasks) to refresh whichever list or detail fragment is showing. onBackPressed
 * follows fixed routes instead of walking the back stack: details go to their list, lists go to
 * home, and home finishes the activity.
 */
package com.elrolix.minor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.ui.MyContextWrapper;
import com.elrolix.minor.ui.VerificationActivity;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Connectivity;
import com.elrolix.minor.util.LogWriter;

public class ChildHomeActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    private BottomNavigationView navView;
    /**
     * Resources come from the application context, so titles are looked up there rather than from
     * this activity.
     */
    private Resources res = SafeMinor.getContext().getResources();
    /**
     * Null until the first onResume, then replaced on every resume. Senders must check it for
     * null. It keeps a reference to the activity that created it.
     */
    public static Handler mHandle;

    /**
     * These tags are passed to FragmentTransaction.replace for each fragment type.
     */
    public interface TAG {
        String FRAGMENT_HOME = "FragmentHome";
        String FRAGMENT_LIST = "FragmentRequestList";
        String FRAGMENT_DETAILS_PARENT = "FragmentRequestDetailsParent";
        String FRAGMENT_DETAILS_CHILD = "FragmentRequestDetails";
        String FRAGMENT_TASK_VIEW_EDIT = "FragmentTaskViewEdit";
        String FRAGMENT_TASK_LIST = "FragmentTaskList";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_home);

        // The up arrow is routed to onBackPressed by onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before any setSelectedItemId call, because selecting an item calls
        // onNavigationItemSelected through the listener registered here.
        initControls();
        // A recreated activity (rotation) keeps the fragments, back stack and tab it restores;
        // only its title is put back here.
        if (savedInstanceState != null) {
            setTitle(savedInstanceState.getCharSequence("title"));
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            String json = bundle.getString("json");
            if (LogWriter.isValidLevel(Log.DEBUG))
                LogWriter.write("Notification from Parent :: JSON : " + json);
            if (!TextUtils.isEmpty(json)) {
                String title;
                Fragment fragment;
                String tag;
                // An absent isTask extra reads as false, so the request-details fragment is the
                // default.
                if (bundle.getBoolean("isTask")) {
                    title = res.getString(R.string.task);
                    fragment = new FragmentTaskViewEdit();
                    // Selecting the tab may make the listener load the task list first, depending
                    // on which tab was selected. The detail fragment loaded afterwards replaces
                    // it.
                    navView.setSelectedItemId(R.id.navigation_task_list);
                    tag = TAG.FRAGMENT_TASK_VIEW_EDIT;
                } else {
                    title = res.getString(R.string.request);

                    fragment = new FragmentRequestDetails();
                    navView.setSelectedItemId(R.id.navigation_request);
                    tag = TAG.FRAGMENT_DETAILS_CHILD;
                }
                // The detail fragments receive the raw JSON under the key "data".
                Bundle args = new Bundle();
                args.putString("data", json);
                loadFragment(fragment, title, true, args, tag);
            } else
                navView.setSelectedItemId(R.id.navigation_home);
        } else {
            navView.setSelectedItemId(R.id.navigation_home);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("title", getTitle());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_child_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_setting:
                Intent verifyPinIntent = new Intent(ChildHomeActivity.this, VerificationActivity.class);
                verifyPinIntent.putExtra("setting", true);
                startActivity(verifyPinIntent);
                break;
            case R.id.privacy_policy:
                if (!Connectivity.isConnected(ChildHomeActivity.this))
                    Connectivity.showNetworkAlertMessage(ChildHomeActivity.this);
                else {
                    Intent privacyIntent = new Intent(Intent.ACTION_VIEW);
                    privacyIntent.setData(Uri.parse("https://portal.example/sf/legal-info.html"));
                    startActivity(privacyIntent);
                }
                break;
        }

        // The cases handled above still return the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        // Refreshes the visible request or task screen when a notification arrives
        mHandle = new Handler(Looper.getMainLooper()) {
            // These fields hold the last fragment matched by each branch. They are overwritten on
            // each message.
            FragmentRequestList requestList;
            FragmentRequestDetails requestDetails;
            FragmentTaskViewEdit taskViewEdit;
            FragmentTaskList taskList;

            @Override
            public void handleMessage(Message msg) {
                LogWriter.write("ChildHomeActivity :: handleMessage() : getSupportFragmentManager :" + getSupportFragmentManager());
                LogWriter.write("ChildHomeActivity :: handleMessage() : msg :" + msg.what);
                // Code 1 refreshes request screens and code 2 refreshes task screens. Both read
                // the "notification" string only for logging.
                switch (msg.what) {
                    case 1:
                        // The handler already runs on the main looper, so runOnUiThread executes
                        // this block immediately.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (msg.getData() != null) {
                                    Bundle bundle = msg.getData();
                                    String receivedMessage = bundle.getString("notification");
                                    LogWriter.write("ChildHomeActivity :: handleMessage() ....\t=============Message==========" + receivedMessage);
                                    if (getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof FragmentRequestList) {
                                        requestList = ((FragmentRequestList) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment));
                                        // The cache key is the user id for a parent and the device
                                        // IMEI otherwise. The same rule is used for tasks below.
                                        requestList.loadIncomingRequests(Config.getIncomingRequestsResponse(Config.getValue(Config.isParent() ? Config.USERID : Config.DEVICE_IMEI)), true, getSupportFragmentManager());
                                    } else if (getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof FragmentRequestDetails) {
                                        requestDetails = ((FragmentRequestDetails) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment));
                                        // An open request-details screen is sent back to the list
                                        // rather than updated in place.
                                        requestDetails.goBackToListFragment(getSupportFragmentManager());
                                    }
                                }
                            }
                        });
                        break;
                    case 2:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (msg.getData() != null) {
                                    Bundle bundle = msg.getData();
                                    String receivedMessage = bundle.getString("notification");
                                    if (LogWriter.isValidLevel(Log.DEBUG))
                                        LogWriter.write("ChildHomeActivity :: handleMessage() ....\t=============Message==========" + receivedMessage);
                                    if (getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof FragmentTaskList) {
                                        taskList = ((FragmentTaskList) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment));
                                        taskList.loadIncomingTasks(Config.getIncomingTaskResponse(Config.getValue(Config.isParent() ? Config.USERID : Config.DEVICE_IMEI)), true, getSupportFragmentManager());
                                    } else if (getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof FragmentTaskViewEdit) {
                                        taskViewEdit = ((FragmentTaskViewEdit) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment));
                                        taskViewEdit.goToListFragment(getSupportFragmentManager());
                                    }
                                }
                            }
                        });
                        break;
                    default:
                        // Other codes go to the base Handler and have no effect here.
                        super.handleMessage(msg);
                }
            }
        };
        // The handler is installed before super.onResume, so it already exists when the activity
        // becomes visible.
        super.onResume();
    }

    private void initControls() {
        navView = findViewById(R.id.nav_view);
        navView.setOnNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if (LogWriter.isValidLevel(Log.DEBUG)) LogWriter.write("onNavigationItemSelected ItemId : " + item.getItemId());
        switch (item.getItemId()) {
            case R.id.navigation_request:
                // getSelectedItemId still returns the previous tab during this callback.
                // Re-tapping the current tab therefore does not reload it.
                if (navView.getSelectedItemId() != R.id.navigation_request)
                    loadFragment(new FragmentRequestList(), res.getString(R.string.request), false, null, TAG.FRAGMENT_LIST);
                break;
            case R.id.navigation_home:
                if (navView.getSelectedItemId() != R.id.navigation_home)
                    loadFragment(new FragmentHome(), res.getString(R.string.home), false, null, TAG.FRAGMENT_HOME);
                break;
            case R.id.navigation_task_list:
                if (navView.getSelectedItemId() != R.id.navigation_task_list)
                    loadFragment(new FragmentTaskList(), res.getString(R.string.task_list), false, null, TAG.FRAGMENT_TASK_LIST);
                break;
        }
        // Returning true lets the view mark the tapped item as selected.
        return true;
    }

    private void loadFragment(Fragment fragment, String title, boolean isDetails, Bundle bundle, String tag) {
        // A null fragment is ignored, and the title stays unchanged.
        if (fragment == null) return;

        setTitle(title);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.nav_host_fragment, fragment, tag);
        // Every load pushes a back-stack entry. onBackPressed pops one only in the list case.
        transaction.addToBackStack(null);
        // Arguments are set before commit, while the fragment is not yet attached.
        if (bundle != null) fragment.setArguments(bundle);
        // Allowing state loss avoids an exception when a load happens after the state is saved,
        // for example from a late navigation call. Such a transaction may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("onBackPressed ::: FragmentRequestList ::  " + (getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof FragmentRequestList));
            LogWriter.write("onBackPressed ::: FragmentRequestDetailsChild ::  " + (getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof FragmentRequestDetails));
        }
        // From either list, super.onBackPressed pops the top entry. Home is then loaded again and
        // its tab selected, so home stays reachable even when the popped entry was not home.
        if (getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof FragmentRequestList || getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof FragmentTaskList) {
            super.onBackPressed();
            loadFragment(new FragmentHome(), res.getString(R.string.home), false, null, TAG.FRAGMENT_HOME);
            navView.setSelectedItemId(R.id.navigation_home);
        } else if (getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof FragmentRequestDetails) {
            // Details return to the request list with a plain commit that is not added to the back
            // stack. The bottom tab stays unchanged.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.nav_host_fragment, new FragmentRequestList(), TAG.FRAGMENT_LIST);
            transaction.commit();
        } else if (getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof FragmentTaskViewEdit) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.nav_host_fragment, new FragmentTaskList(), TAG.FRAGMENT_TASK_LIST);
            transaction.commit();
        } else if (getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof FragmentHome) {
            // Back on home closes the activity. Any other fragment ignores back.
            finish();
        }
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // The stored language preference, with an empty default, is handed to MyContextWrapper
        // together with the base context, and the context it returns is attached.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, Config.getValue("key_language_support", "")));
    }
}
