/*
 * Weekly app-usage page. updateApplicationArrayList keeps the items whose time falls within one
 * week and groups them by app id into mWeeklyAppUsagesHashMap. It sums each group into one
 * AppListItem and hands the totals to the list adapter. setData then draws a bar chart of usage
 * minutes from the adapter's contents. Tapping a row opens AppUsagesItemActivity with that app's
 * raw weekly entries from the map, so the map must be filled before rows are clicked.
 */
package com.elrolix.minor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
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

public class WeeklyAppUsagesFragment extends Fragment {

    public RecyclerView weeklyUsageList;
    public AdapterAppUsages adapter;
    public BarChart barChart;
    /**
     * Accumulates the per-app totals built by updateApplicationArrayList; it is created in
     * onCreateView and not cleared here.
     */
    public ArrayList appItems;


    /**
     * Maps app id to every usage entry of the week for that app; entries stay across calls, since
     * nothing here removes them.
     */
    public HashMap<String, ArrayList<AppListItem>> mWeeklyAppUsagesHashMap = new HashMap<>();

    public static WeeklyAppUsagesFragment newInstance() {
        return new WeeklyAppUsagesFragment();
    }

    /**
     * Reads the adapter's items, so it must run after they are added; the x value of each bar is
     * the item's adapter position.
     */
    private void setData() {
        ArrayList<BarEntry> yVals = new ArrayList<>();

        for (int i = 0; i < adapter.getItemCount()  ; i++) {
            // Only apps used more than 600 seconds get a bar, valued at seconds divided by 60, so
            // 900 s gives a bar of 15.
            if (adapter.getApp(i).getUsageSeconds() > 60 * 10) {
                yVals.add(new BarEntry(i, adapter.getApp(i).getUsageSeconds() / 60));
            }
        }

        // If no app passes the 10-minute cut, the threshold falls to 60 seconds, so 90 s then
        // gives a bar of 1.5 or 1, depending on the numeric type of getUsageSeconds.
        if (yVals.size() == 0) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getApp(i).getUsageSeconds() > 60 ) {
                    yVals.add(new BarEntry(i, adapter.getApp(i).getUsageSeconds() / 60));
                }
            }
        }

        BarDataSet set1;
        // An existing data set is refilled in place and the chart notified; otherwise a new single
        // data set is built and attached.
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

            BarData barData = new BarData(dataSets);

            barChart.setData(barData);
            barChart.setFitBars(true);
        }

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);


        // The left axis starts at zero so bar heights are comparable; the right axis is hidden.
        barChart.getAxisLeft().setAxisMinimum(0);

        barChart.getAxisRight().setEnabled(false);
        barChart.invalidate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weekly_app_usages, container, false);
        barChart = view.findViewById(R.id.pie_chat_weekly);
        weeklyUsageList = view.findViewById(R.id.recycler_pie_chat_weekly);
        weeklyUsageList.setHasFixedSize(false);
        weeklyUsageList.setFocusable(false);
        weeklyUsageList.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        weeklyUsageList.setLayoutManager(layoutManager);
        // The cast requires this fragment to be hosted by AppUsagesReportActivity.
        adapter = new AdapterAppUsages((AppUsagesReportActivity) getActivity(), new ArrayList<>());
        weeklyUsageList.setAdapter(adapter);
        barChart.getDescription().setEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setDoubleTapToZoomEnabled(false);
        // With touch disabled the chart is display-only; the 1500 ms animation grows the bars
        // upward when data is drawn.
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
                // The tapped row's app id picks its list of raw weekly entries from the map, which
                // is passed as a Serializable bundle extra.
                args.putSerializable("app_usage", mWeeklyAppUsagesHashMap.get(adapter.getApp(position).getAppId()));
                intent.putExtra("app_usage_bundle", args);
                getContext().startActivity(intent);
            }

        });


        return view;
    }



    /**
     * time picks the week; appItemArrayList may mix items from any period, and only those within
     * the week are kept.
     */
    public void updateApplicationArrayList(ArrayList<AppListItem> appItemArrayList, long time) {

        Calendar calWeek = Calendar.getInstance();
        calWeek.setTimeInMillis(time);
        // Moving to the first day of the week keeps the hour and minute of time, so the window
        // starts at that clock time, not at midnight: with Sunday as the first day, a Wednesday
        // 14:00 time gives Sunday 14:00 up to the next Sunday 14:00.
        calWeek.set(Calendar.DAY_OF_WEEK,calWeek.getFirstDayOfWeek());

        for (int i = 0; i<appItemArrayList.size(); i++){

            // keep only entries within one week from the start of the week
            if (appItemArrayList.get(i).getTime()>=calWeek.getTimeInMillis() && appItemArrayList.get(i).getTime()<calWeek.getTimeInMillis()+DateUtils.WEEK_IN_MILLIS){
                // Entries with the same app id are appended to one list, so repeated ids across
                // days end up together.
                if (mWeeklyAppUsagesHashMap.containsKey(appItemArrayList.get(i).getAppId())){
                    ArrayList<AppListItem> entries = mWeeklyAppUsagesHashMap.get(appItemArrayList.get(i).getAppId());
                    entries.add(appItemArrayList.get(i));
                    mWeeklyAppUsagesHashMap.put(appItemArrayList.get(i).getAppId(), entries);
                }else {
                    ArrayList<AppListItem> entries = new ArrayList<>();
                    entries.add(appItemArrayList.get(i));
                    mWeeklyAppUsagesHashMap.put(appItemArrayList.get(i).getAppId(), entries);
                }
            }
        }

        // All keys in the map are summed, including ones stored by earlier calls.
        ArrayList hashmapKeysArrayList = new ArrayList(mWeeklyAppUsagesHashMap.keySet());
        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("mMonthlyAppUsages :  hashmapKeysArrayList size : " + hashmapKeysArrayList.size());
        }

        for (int i = 0; i < hashmapKeysArrayList.size(); i++) {
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("mMonthlyAppUsages :  hashmapKeysArrayList Key : " + hashmapKeysArrayList.get(i));
            }
            long usageSeconds = 0;
            ArrayList<AppListItem> entries = mWeeklyAppUsagesHashMap.get(hashmapKeysArrayList.get(i));

            AppListItem appItem = new AppListItem();
            String appName = "";
            long timeData =0;
            String appId= "";

            // Usage seconds are added up, while name, id and time come from the last entry in list
            // order; entries of 300 s and 450 s give 750 s.
            for (int j = 0; j < entries.size(); j++) {
                appName = entries.get(j).getName();
                appId = entries.get(j).getAppId();
                usageSeconds += entries.get(j).getUsageSeconds();
                timeData = entries.get(j).getTime();
            }

            appItem.setName(appName);
            appItem.setAppId(appId);
            appItem.setUsageSeconds(usageSeconds);
            appItem.setTime(timeData);

            appItems.add(appItem);
        }

        // Before onCreateView the adapter is null, so only the map and appItems are updated; the
        // chart is drawn only when the adapter holds at least one item.
        if (adapter!=null){
            adapter.addItems(appItems);
            if (adapter.getItemCount() != 0)
                setData();
        }


    }
}
