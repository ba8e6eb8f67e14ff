package com.elrolix.minor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.R;
import com.elrolix.minor.adapter.AdapterAppUsageHeaderPanel;
import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.AppListItem;
import com.elrolix.minor.networkresponce.GetAppUsageResponce;
import com.elrolix.minor.networkresponce.GetLocationResponce;
import com.elrolix.minor.networkresponce.LocationItem;
import com.elrolix.minor.networkresponce.TopAppItem;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Connectivity;
import com.elrolix.minor.util.ErrorHandler;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.KeyValues;
import com.elrolix.minor.util.LogWriter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Second tab of the parent home: a live summary of the current child, with the last reported
 * location and the apps used most today (share of today's total). Each card opens its feature.
 */
public class DashboardFragment extends Fragment {

    private FeatureTabActivity activity;
    private TextView lastLocationText;
    private TextView noAppSummaryText;
    private AdapterAppUsageHeaderPanel appUsageAdapter;

    public static DashboardFragment newInstance(FeatureTabActivity activity) {
        DashboardFragment fragment = new DashboardFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        if (activity == null) {
            activity = (FeatureTabActivity) getActivity();
        }
        lastLocationText = view.findViewById(R.id.text_last_time);
        noAppSummaryText = view.findViewById(R.id.summery);
        view.findViewById(R.id.linearlayout_location_summary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, LocationHistoryActivity.class));
            }
        });
        view.findViewById(R.id.linearlayout_app_summary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, AppUsagesReportActivity.class));
            }
        });
        RecyclerView appList = view.findViewById(R.id.recycler_app_usage_header_panel);
        appList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        appList.setNestedScrollingEnabled(false);
        appUsageAdapter = new AdapterAppUsageHeaderPanel(activity, new ArrayList<TopAppItem>());
        appList.setAdapter(appUsageAdapter);
        reloadLiveDashboard();
        return view;
    }

    /**
     * Fetches the current child's summary again. Does nothing before the view exists, offline or
     * without a current child.
     */
    public void reloadLiveDashboard() {
        if (appUsageAdapter == null || activity == null || !Connectivity.isConnected(activity)
                || TextUtils.isEmpty(Config.getValue(Config.USERID))) {
            return;
        }
        final String userId = Config.getValue(Config.USERID);
        lastLocationText.setText(R.string.no_location);
        appUsageAdapter.setTotalUsageSecond(0);
        appUsageAdapter.removeAllTopAppItem();
        noAppSummaryText.setVisibility(View.VISIBLE);
        loadLastLocation(userId);
        loadTodayAppUsage(userId);
    }

    private void loadLastLocation(final String userId) {
        ApiUtils.getSafeMonitorService().getLocationListResponce(Config.getAuthId(), userId, 0, 1, "", "")
                .enqueue(new Callback<GetLocationResponce>() {
                    @Override
                    public void onResponse(Call<GetLocationResponce> call, Response<GetLocationResponce> response) {
                        if (!isShowing(userId) || !response.isSuccessful() || response.body() == null
                                || ErrorHandler.isErrorResponse("", response.body().getStatus())
                                || response.body().getData() == null) {
                            return;
                        }
                        List<LocationItem> locations = response.body().getData().getLocations();
                        if (locations == null || locations.isEmpty()) {
                            return;
                        }
                        LocationItem last = Collections.max(locations, LocationItem.locationItemComparator);
                        lastLocationText.setText(Helper.getDateStrFromMillisNormal(last.getTime(), KeyValues.EXTRA_DATE_FORMATE)
                                + "\n" + Helper.getAddress(activity, last.getLatitude(), last.getLongitude()));
                    }

                    @Override
                    public void onFailure(Call<GetLocationResponce> call, Throwable t) {
                        if (LogWriter.isValidLevel(Log.INFO))
                            LogWriter.write("Dashboard location : " + t);
                    }
                });
    }

    /**
     * Today's usage from midnight to now, summed per app; the KeyValues.MAX_VALUES_HEADER apps
     * used longest are listed with their share of the day's total.
     */
    private void loadTodayAppUsage(final String userId) {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        ApiUtils.getSafeMonitorService().getReportResponce(Config.getAuthId(), userId,
                String.valueOf(midnight.getTimeInMillis()), String.valueOf(System.currentTimeMillis()))
                .enqueue(new Callback<GetAppUsageResponce>() {
                    @Override
                    public void onResponse(Call<GetAppUsageResponce> call, Response<GetAppUsageResponce> response) {
                        if (!isShowing(userId) || !response.isSuccessful() || response.body() == null
                                || ErrorHandler.isErrorResponse("", response.body().getStatus())
                                || response.body().getData() == null || response.body().getData().getAppList() == null) {
                            return;
                        }
                        LinkedHashMap<String, TopAppItem> byApp = new LinkedHashMap<>();
                        long total = 0;
                        for (AppListItem item : response.body().getData().getAppList()) {
                            if (item.getUsageSeconds() <= 0 || TextUtils.isEmpty(item.getAppId())) {
                                continue;
                            }
                            TopAppItem app = byApp.get(item.getAppId());
                            if (app == null) {
                                app = new TopAppItem();
                                app.setAppId(item.getAppId());
                                byApp.put(item.getAppId(), app);
                            }
                            app.setName(item.getName());
                            app.setImageUrl(item.getImageUrl());
                            app.setUsageSeconds(app.getUsageSeconds() + item.getUsageSeconds());
                            total += item.getUsageSeconds();
                        }
                        ArrayList<TopAppItem> top = new ArrayList<>(byApp.values());
                        Collections.sort(top, new Comparator<TopAppItem>() {
                            @Override
                            public int compare(TopAppItem o1, TopAppItem o2) {
                                return Long.compare(o2.getUsageSeconds(), o1.getUsageSeconds());
                            }
                        });
                        if (top.size() > KeyValues.MAX_VALUES_HEADER) {
                            top = new ArrayList<>(top.subList(0, KeyValues.MAX_VALUES_HEADER));
                        }
                        appUsageAdapter.setTotalUsageSecond(total);
                        appUsageAdapter.removeAllTopAppItem();
                        appUsageAdapter.addItems(top);
                        noAppSummaryText.setVisibility(top.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(Call<GetAppUsageResponce> call, Throwable t) {
                        if (LogWriter.isValidLevel(Log.INFO))
                            LogWriter.write("Dashboard app usage : " + t);
                    }
                });
    }

    /**
     * An answer is shown only while the view exists and its child is still the current one.
     */
    private boolean isShowing(String userId) {
        return getView() != null && userId.equals(Config.getValue(Config.USERID));
    }
}
