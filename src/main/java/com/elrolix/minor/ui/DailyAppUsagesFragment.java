package com.elrolix.minor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.elrolix.minor.R;
import com.elrolix.minor.adapter.AdapterAppUsages;
import com.elrolix.minor.networkresponce.AppListItem;
import com.elrolix.minor.util.LogWriter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Daily tab of the usage report: the apps used on one day, summed per app, as a bar chart and a
 * list. Works like WeeklyAppUsagesFragment over a one-day window.
 */
public class DailyAppUsagesFragment extends Fragment {

    public RecyclerView dailyUsageList;
    public AdapterAppUsages adapter;
    public BarChart barChart;
    public ArrayList appItems;

    public HashMap<String, ArrayList<AppListItem>> appUsagesHashMap = new HashMap<>();

    public static DailyAppUsagesFragment newInstance() {
        return new DailyAppUsagesFragment();
    }

    private void setData() {
        ArrayList<BarEntry> yVals = new ArrayList<>();
        // Bars in minutes, one per listed app that was used for at least a minute.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getApp(i).getUsageSeconds() >= 60) {
                yVals.add(new BarEntry(i, adapter.getApp(i).getUsageSeconds() / 60));
            }
        }

        BarDataSet set1;
        if (barChart.getData() != null &&
                barChart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            set1 = new BarDataSet(yVals, "Data Set");
            set1.setColors(ColorTemplate.VORDIPLOM_COLORS);
            set1.setDrawValues(false);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            barChart.setData(new BarData(dataSets));
            barChart.setFitBars(true);
        }

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        barChart.getAxisLeft().setAxisMinimum(0);
        barChart.getAxisRight().setEnabled(false);
        barChart.invalidate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_app_usages, container, false);
        barChart = view.findViewById(R.id.pie_chat_daily);
        dailyUsageList = view.findViewById(R.id.recycler_pie_chat_daily);
        dailyUsageList.setHasFixedSize(false);
        dailyUsageList.setFocusable(false);
        dailyUsageList.setNestedScrollingEnabled(false);
        dailyUsageList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter = new AdapterAppUsages((AppUsagesReportActivity) getActivity(), new ArrayList<>());
        dailyUsageList.setAdapter(adapter);
        barChart.getDescription().setEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setTouchEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.animateY(1500);
        barChart.getLegend().setEnabled(false);

        appItems = new ArrayList();
        adapter.setOnClickListener(new AdapterAppUsages.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(getContext(), AppUsagesItemActivity.class);
                Bundle args = new Bundle();
                args.putSerializable("app_usage", appUsagesHashMap.get(adapter.getApp(position).getAppId()));
                intent.putExtra("app_usage_bundle", args);
                getContext().startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Adds the entries of the day that contains time (midnight to midnight) to the per-app map,
     * then shows one summed row per app.
     */
    public void updateApplicationArrayList(ArrayList<AppListItem> appItemArrayList, long time) {
        if (appItems == null || appItemArrayList == null) {
            return;
        }
        Calendar calDay = Calendar.getInstance();
        calDay.setTimeInMillis(time);
        calDay.set(Calendar.HOUR_OF_DAY, 0);
        calDay.set(Calendar.MINUTE, 0);
        calDay.set(Calendar.SECOND, 0);
        calDay.set(Calendar.MILLISECOND, 0);
        long dayStart = calDay.getTimeInMillis();
        calDay.add(Calendar.DAY_OF_MONTH, 1);
        long dayEnd = calDay.getTimeInMillis();

        ArrayList<AppListItem> dayEntries = new ArrayList<>();
        for (AppListItem item : appItemArrayList) {
            if (item.getTime() >= dayStart && item.getTime() < dayEnd)
                dayEntries.add(item);
        }
        MonthlyAppUsagesFragment.addSummedPerApp(dayEntries, appUsagesHashMap, appItems);
        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("mDailyAppUsages : apps : " + appUsagesHashMap.size());
        }

        if (adapter != null) {
            adapter.addItems(appItems);
            if (adapter.getItemCount() != 0)
                setData();
        }
    }
}
