/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which the package registries used here
 * do not serve. Own code written from this app's calls, with only the members the app uses (and
 * the pie chart that MonthlyAppUsagesFragment shows).
 */
package com.github.mikephil.charting.components;

/** The colour key under the chart (one entry per data set, or per slice of a pie). */
public class Legend extends ComponentBase {
}
