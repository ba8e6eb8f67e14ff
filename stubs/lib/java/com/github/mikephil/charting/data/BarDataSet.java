/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which the package registries used here
 * do not serve. Own code written from this app's calls, with only the members the app uses (and
 * the pie chart that MonthlyAppUsagesFragment shows).
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** The bars of a bar chart. */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }
}
