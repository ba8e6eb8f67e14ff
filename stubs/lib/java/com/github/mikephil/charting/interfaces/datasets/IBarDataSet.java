/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which the package registries used here
 * do not serve. Own code written from this app's calls, with only the members the app uses (and
 * the pie chart that MonthlyAppUsagesFragment shows).
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/** What a bar chart reads from a data set. */
public interface IBarDataSet {
    List<BarEntry> getValues();

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    String getLabel();

    int getColor(int index);

    boolean isDrawValuesEnabled();
}
