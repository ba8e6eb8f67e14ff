/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which the package registries used here
 * do not serve. Own code written from this app's calls, with only the members the app uses (and
 * the pie chart that MonthlyAppUsagesFragment shows).
 */
package com.github.mikephil.charting.components;

/** An axis: its line and labels, optional grid lines, and an optional fixed minimum. */
public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true;
    private float axisMinimum;
    private boolean customAxisMinimum;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    /** Fixes the lowest value of the axis instead of taking it from the data. */
    public void setAxisMinimum(float min) {
        axisMinimum = min;
        customAxisMinimum = true;
    }

    public boolean isAxisMinimumCustom() {
        return customAxisMinimum;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }
}
