package com.elrolix.minor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.elrolix.minor.R;
import com.elrolix.minor.adapter.AdapterAppUsages;
import com.elrolix.minor.networkresponce.AppListItem;
import com.elrolix.minor.util.LogWriter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Monthly tab of the usage report: every entry of the list it is given (the activity fetches one
 * month) summed per app, as a pie of the apps' shares and a list.
 */
public class MonthlyAppUsagesFragment extends Fragment {

    public RecyclerView monthlyUsageList;
    public AdapterAppUsages adapter;
    public PieChart pieChart;
    public ArrayList items;

    public HashMap<String, ArrayList<AppListItem>> appUsagesByAppId = new HashMap<>();

    public static MonthlyAppUsagesFragment newInstance() {
        return new MonthlyAppUsagesFragment();
    }

    private void setData() {
        ArrayList<PieEntry> entries = new ArrayList<>();
        // One slice per app used for at least a minute, sized by its minutes.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            AppListItem app = adapter.getApp(i);
            if (app.getUsageSeconds() >= 60) {
                entries.add(new PieEntry(app.getUsageSeconds() / 60, TextUtils.isEmpty(app.getName()) ? app.getAppId() : app.getName()));
            }
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(ColorTemplate.VORDIPLOM_COLORS);
        dataSet.setDrawValues(false);
        pieChart.setData(new PieData(dataSet));
        pieChart.invalidate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_monthly_app_usages, container, false);
        pieChart = view.findViewById(R.id.pie_chat_monthly);
        monthlyUsageList = view.findViewById(R.id.recycler_pie_chat_monthly);
        monthlyUsageList.setHasFixedSize(false);
        monthlyUsageList.setFocusable(false);
        monthlyUsageList.setNestedScrollingEnabled(false);
        monthlyUsageList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter = new AdapterAppUsages((AppUsagesReportActivity) getActivity(), new ArrayList<>());
        monthlyUsageList.setAdapter(adapter);
        pieChart.getDescription().setEnabled(false);
        pieChart.getLegend().setEnabled(false);
        pieChart.setTouchEnabled(false);

        items = new ArrayList();
        adapter.setOnClickListener(new AdapterAppUsages.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(getContext(), AppUsagesItemActivity.class);
                Bundle args = new Bundle();
                args.putSerializable("app_usage", appUsagesByAppId.get(adapter.getApp(position).getAppId()));
                intent.putExtra("app_usage_bundle", args);
                getContext().startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Adds every entry of the list to the per-app map, then shows one summed row per app.
     */
    public void updateApplicationArrayList(ArrayList<AppListItem> appItemArrayList) {
        if (items == null || appItemArrayList == null) {
            return;
        }
        addSummedPerApp(appItemArrayList, appUsagesByAppId, items);
        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("mMonthlyAppUsages : apps : " + appUsagesByAppId.size());
        }

        if (adapter != null) {
            adapter.addItems(items);
            if (adapter.getItemCount() != 0)
                setData();
        }
    }

    /**
     * Adds the entries to the per-app map, then adds to rows one row per app of the map: its
     * entries' usage summed, with the name, icon and time of its last entry.
     */
    static void addSummedPerApp(ArrayList<AppListItem> appItemArrayList,
                                HashMap<String, ArrayList<AppListItem>> byAppId, ArrayList rows) {
        for (AppListItem item : appItemArrayList) {
            ArrayList<AppListItem> entries = byAppId.get(item.getAppId());
            if (entries == null) {
                entries = new ArrayList<>();
                byAppId.put(item.getAppId(), entries);
            }
            entries.add(item);
        }
        for (ArrayList<AppListItem> entries : byAppId.values()) {
            AppListItem appItem = new AppListItem();
            long usageSeconds = 0;
            for (AppListItem entry : entries) {
                appItem.setName(entry.getName());
                appItem.setAppId(entry.getAppId());
                appItem.setImageUrl(entry.getImageUrl());
                appItem.setTime(entry.getTime());
                usageSeconds += entry.getUsageSeconds();
            }
            appItem.setUsageSeconds(usageSeconds);
            rows.add(appItem);
        }
    }
}
