package com.elrolix.minor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elrolix.minor.R;
import com.elrolix.minor.networkresponce.GetRegisterResponce;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.KeyValues;

import java.util.ArrayList;

/**
 * First tab of the parent home: one tile per feature of the account, each with its unread count
 * for the current child, opening that feature's screen. Above the grid, an alert shows while the
 * child's last status reports a missing permission; tapping it opens the device details.
 */
public class FeatureGridFragment extends Fragment {

    /**
     * A tile: the feature id of the register reply, its title and icon, the screen it opens, and
     * the unread-count tags (NotificationActivity's feature tags) summed on its badge.
     */
    private static class Feature {
        final String id;
        final int title;
        final int icon;
        final Class<?> screen;
        final String[] unreadTags;

        Feature(String id, int title, int icon, Class<?> screen, String... unreadTags) {
            this.id = id;
            this.title = title;
            this.icon = icon;
            this.screen = screen;
            this.unreadTags = unreadTags;
        }
    }

    private static final Feature[] ALL_FEATURES = {
            new Feature(KeyValues.FEATURES_ID.GPS, R.string.locations, R.drawable.ic_locations, LocationHistoryActivity.class, "GPS", "CellID"),
            new Feature(KeyValues.FEATURES_ID.Geofence, R.string.geofence, R.drawable.ic_geofence, GeofenceListActivity.class),
            new Feature(KeyValues.FEATURES_ID.Contact, R.string.contacts, R.drawable.ic_contacts_new, ContactListActivity.class),
            new Feature(KeyValues.FEATURES_ID.CallLog, R.string.calllogs, R.drawable.ic_call, CallHistoryActivity.class, "CallLog"),
            new Feature(KeyValues.FEATURES_ID.SMS, R.string.messages, R.drawable.ic_message, SMSHistoryActivity.class),
            new Feature(KeyValues.FEATURES_ID.Appusage, R.string.app_usages, R.drawable.ic_app_usage_new, AppUsageActivity.class, "appusage"),
            new Feature(KeyValues.FEATURES_ID.AppusageReport, R.string.report, R.drawable.ic_app_usage, AppUsagesReportActivity.class),
            new Feature(KeyValues.FEATURES_ID.ScreenTime, R.string.screenTime, R.drawable.ic_screentime, AppBlockingFeatureActivity.class),
            new Feature(KeyValues.FEATURES_ID.AppRequest, R.string.incoming_request, R.drawable.ic_request, IncomingRequestListActivity.class, "apprequest"),
            new Feature(KeyValues.FEATURES_ID.Task, R.string.task_list, R.drawable.ic_task_list, TaskListActivity.class, "task"),
    };

    /**
     * Created with the fragment, so the activity can notify it before the grid view exists.
     */
    public final FeatureAdapter adapter = new FeatureAdapter();
    private TextView permissionAlert;

    public static FeatureGridFragment newInstance() {
        return new FeatureGridFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.features_grid_view, container, false);
        permissionAlert = view.findViewById(R.id.text_alert);
        permissionAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen(DashboardActivity.class);
            }
        });
        GridView gridView = view.findViewById(R.id.gridview_features);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openScreen(adapter.getItem(position).screen);
            }
        });
        updateFeaturesResponse();
        checkAndSetPermissionAlert();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the tiles from the stored register reply: the features it lists as enabled, or
     * every feature when it lists none.
     */
    public void updateFeaturesResponse() {
        ArrayList<Feature> features = new ArrayList<>();
        GetRegisterResponce response = Config.getFeaturesResponseConfig();
        boolean listed = response != null && response.getData() != null
                && response.getData().getFeatures() != null && !response.getData().getFeatures().isEmpty();
        for (Feature feature : ALL_FEATURES) {
            if (!listed || Helper.isFeatureEnable(feature.id)) {
                features.add(feature);
            }
        }
        adapter.setFeatures(features);
    }

    /**
     * Shows the alert while the current child's stored status lacks a monitored permission.
     */
    public void checkAndSetPermissionAlert() {
        if (permissionAlert == null) {
            return;
        }
        permissionAlert.setVisibility(Helper.isAnyMissingPermission() ? View.VISIBLE : View.GONE);
    }

    private void openScreen(Class<?> screen) {
        if (getActivity() == null || TextUtils.isEmpty(Config.getValue(Config.USERID))) {
            return;
        }
        startActivity(new Intent(getActivity(), screen));
    }

    /**
     * Tiles of the grid; the badge is read from Config on every bind, so notifyDataSetChanged
     * refreshes the unread counts.
     */
    public static class FeatureAdapter extends BaseAdapter {
        private final ArrayList<Feature> features = new ArrayList<>();

        void setFeatures(ArrayList<Feature> list) {
            features.clear();
            features.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return features.size();
        }

        @Override
        public Feature getItem(int position) {
            return features.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.features_grid_item, parent, false);
            Feature feature = features.get(position);
            ((ImageView) view.findViewById(R.id.feature_image)).setImageResource(feature.icon);
            ((TextView) view.findViewById(R.id.feature_name)).setText(feature.title);
            TextView unread = view.findViewById(R.id.unread_count);
            int count = 0;
            for (String tag : feature.unreadTags) {
                try {
                    count += Integer.parseInt(Config.getValue(KeyValues.EXTRA_FEATURE_UNREAD_COUNT + tag + Config.getValue(Config.USERID), "0").trim());
                } catch (NumberFormatException ignored) {
                    // "" means nothing unread
                }
            }
            if (count > 0) {
                unread.setVisibility(View.VISIBLE);
                unread.setText(count > 99 ? "99+" : String.valueOf(count));
            } else {
                unread.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
