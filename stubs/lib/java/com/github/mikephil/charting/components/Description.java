/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which the package registries used here
 * do not serve. Own code written from this app's calls, with only the members the app uses (and
 * the pie chart that MonthlyAppUsagesFragment shows).
 */
package com.github.mikephil.charting.components;

/** The chart's description label; the app sets no text, so there is nothing to draw. */
public class Description extends ComponentBase {
}
