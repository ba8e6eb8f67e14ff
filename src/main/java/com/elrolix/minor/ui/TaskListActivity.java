/*
 * Hosts the task screens. On creation it checks whether the stored client version supports tasks.
 * If so, it places the task list in nav_host_fragment, or the task view/edit fragment when the
 * launching intent carries extras; if not, it hides that container and shows a not-supported
 * message. While resumed it exposes a static main-looper Handler through which what == 2 messages
 * refresh the list or send the editor back to it. Back navigation also returns from the editor to
 * the list before it leaves the activity.
 */
package com.elrolix.minor.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elrolix.minor.FragmentTaskList;
import com.elrolix.minor.FragmentTaskViewEdit;
import com.elrolix.minor.R;
import com.elrolix.minor.util.ClientVersion;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.LogWriter;

public class TaskListActivity extends AppCompatActivity {

    /**
     * Public and static so code outside this activity can post to it; it is null before the first
     * onResume and after each onPause, so senders must check it first.
     */
    public static Handler mHandle;
    /**
     * Read and reset by onBackPressed; the same-named parameter of initFragment is a separate
     * variable and does not touch this field.
     */
    private boolean isNotification = false;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("TaskListActivity created");
        }
        // The Up arrow this enables arrives as android.R.id.home in onOptionsItemSelected and is
        // routed to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String clientVersion = Config.getStringValue(Config.USER_CLIENT_VERSION);
        ClientVersion version = new ClientVersion(clientVersion);
        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("Client Version :: "+Config.getValue(Config.USER_CLIENT_VERSION) +
                    "\tisScreenTimeSupported : "+version.isScreenTimeSupported());
        }
        if (version.isTaskSupported()){
            String json = "";
            Fragment fragment=null;
            String strTag="";
            boolean fromNotification = false;
            // Any extras at all mark the launch as coming from a notification; if "json" is absent
            // the string is null and the view/edit fragment still opens.
            if (getIntent() != null && getIntent().getExtras() != null) {
                json = getIntent().getExtras().getString("json");
                fromNotification = true;
                if (LogWriter.isValidLevel(Log.DEBUG))
                    LogWriter.write("Notification from Child :: JSON : " + json);
                fragment = new FragmentTaskViewEdit();
                strTag = "FragmentTaskViewEdit";
            }
            // A null fragment means there were no notification extras, and initFragment then
            // substitutes the task list.
            initFragment(fragment, strTag , fromNotification, json);
        }else{
            // Without task support no fragment is committed; the container is hidden and only the
            // not-supported text is shown.
            FrameLayout container = findViewById(R.id.nav_host_fragment);
            container.setVisibility(View.GONE);
            TextView txt_feature_not_support = findViewById(R.id.txt_task_feature_not_support);
            txt_feature_not_support.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public final void onResume() {
        if (LogWriter.isValidLevel(Log.DEBUG)){
            LogWriter.write("TaskListActivity :: onResume");
        }
        super.onResume();

        mHandle = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Only what == 2 triggers a refresh; every message is still passed on to the base
                // handler afterwards.
                if (msg.what == 2) {
                    // The handler already runs on the main looper, so runOnUiThread executes this
                    // runnable at once instead of posting it.
                    Runnable r = new Runnable() {
                        public void run() {
                            if (msg.getData()==null)
                                return;
                            String strNoti = msg.getData().getString("notification");
                            if (LogWriter.isValidLevel(Log.DEBUG))
                                LogWriter.write("TaskListActivity :: handleMessage() ....\t" + "=============Message==========" + strNoti);

                            // The action depends on which fragment currently occupies
                            // nav_host_fragment; any other fragment, or none, leaves the screen
                            // unchanged.
                            if (getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof FragmentTaskList) {
                                FragmentTaskList fragment = (FragmentTaskList) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
                                // Incoming tasks are looked up by the user id on a parent device
                                // and by the device IMEI otherwise.
                                fragment.loadIncomingTasks(Config.getIncomingTaskResponse(Config.getValue(Config.isParent()?
                                        Config.USERID:Config.DEVICE_IMEI)),true, getSupportFragmentManager());
                            } else if (getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof FragmentTaskViewEdit){
                                FragmentTaskViewEdit fragment = (FragmentTaskViewEdit) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
                                fragment.goToListFragment(getSupportFragmentManager());
                            }
                        }
                    };
                    runOnUiThread(r);
                }
                super.handleMessage(msg);
            }
        };

    }

    @Override
    public final void onPause() {
        super.onPause();
        // onResume sets a new handler; a paused screen keeps no static hold on itself.
        mHandle = null;
    }

    /**
     * Shared entry point for the first fragment: it falls back to FragmentTaskList and its tag
     * when given null.
     */
    private void initFragment(Fragment fragment, String strTag, boolean isNotification, String json) {

        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("initFragmentLayout ::: Fragment : " + fragment + "Str Tag : " + strTag + ",  isNotification :: " + isNotification);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment== null){
            fragment = new FragmentTaskList();
            strTag = "FragmentTaskList";
        }
        // The replace is not added to the back stack, so the back key does not step back through
        // these swaps.
        transaction.replace(R.id.nav_host_fragment, fragment, strTag);
        // The JSON goes in under key "data", not "json", and is set before commit so the fragment
        // already holds it when it is created.
        if (isNotification){
            Bundle bundle = new Bundle();
            bundle.putString("data", json);
            fragment.setArguments(bundle);
        }
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_incoming_requests, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Up behaves exactly like the back key; the super call still runs afterwards and its
        // result is returned.
        if (id== android.R.id.home){
           onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When the flag is set, the screen pops the back stack, clears the flag and closes instead
        // of switching fragments.
        if (isNotification){
            getSupportFragmentManager().popBackStackImmediate();
            isNotification = false;
            finish();
        }else {
            // From the editor, back returns to the list rather than leaving the activity.
            if (getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof FragmentTaskViewEdit){
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.nav_host_fragment, new FragmentTaskList(), "FragmentTaskList");
                // Allowing state loss keeps this swap from throwing if state was already saved, at
                // the risk of it being dropped on restore.
                transaction.commitAllowingStateLoss();
            }else {
                super.onBackPressed();
                finish();
            }
        }
    }
}
