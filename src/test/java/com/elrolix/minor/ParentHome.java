package com.elrolix.minor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.ui.FeatureTabActivity;
import com.elrolix.minor.ui.LoginActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the parent's log-in through LoginActivity, the home's tiles and what screens show. */
final class ParentHome {
    static final String EMAIL = "parent@home.example", PASSWORD = "secret1", IMEI = "kid-1";

    private ParentHome() {
    }

    /** The parent's account with its one child device, unless the server holds it already. */
    static void seed(BackendRule backend) {
        if (backend.server.account(EMAIL) == null) {
            backend.server.addAccount(EMAIL, PASSWORD);
            backend.server.addChildDevice(EMAIL, IMEI, "Kid");
        }
    }

    /** Logs the parent in as the app does (after seed) and returns the home. */
    static FeatureTabActivity login(BackendRule backend) {
        seed(backend);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
        ((CheckBox) login.findViewById(R.id.checkbox_privacy_policy)).setChecked(true);
        login.findViewById(R.id.login_submit).performClick();
        BackendRule.idleUntil(login::isFinishing);
        return start(shadowOf(login).getNextStartedActivity());
    }

    /** Taps the home's tile with this title and returns the screen it starts. */
    static <T extends Activity> T tile(FeatureTabActivity home, int title) {
        GridView grid = home.findViewById(R.id.gridview_features);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if (((TextView) tile.findViewById(R.id.feature_name)).getText().toString().equals(home.getString(title))) {
                grid.performItemClick(tile, i, i);
                return start(shadowOf(home).getNextStartedActivity());
            }
        }
        throw new AssertionError("no tile " + home.getString(title));
    }

    /** Starts the Intent's activity as the system would, and waits for its first calls. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            T activity = (T) Robolectric.buildActivity(cls, intent).setup().visible().get();
            BackendRule.idleUntilAnswered();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The map that the SupportMapFragment with this id hands to its callbacks. */
    static GoogleMap map(FragmentManager fragments, int id) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) fragments.findFragmentById(id)).getMapAsync(m -> map[0] = m);
        BackendRule.idleUntil(() -> map[0] != null);
        return map[0];
    }

    /** The menu of an AppCompat screen's action bar. */
    static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    /** Scrolls the list to its end while offline (the page is not asked for), then again online. */
    static void scrollToEndOfflineThenOnline(RecyclerView list) {
        ConnectivityManager cm = (ConnectivityManager) list.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        list.scrollBy(0, 100000);
        BackendRule.idleUntilAnswered();
        shadowOf(cm).setActiveNetworkInfo(online);
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        BackendRule.idleUntilAnswered();
    }

    /** Lays every row out and returns the text of this view in each, top to bottom. */
    static List<String> texts(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView text = list.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
            texts.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : "");
        }
        return texts;
    }
}
