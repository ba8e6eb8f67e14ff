/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which the package registries used here
 * do not serve. Own code written from this app's calls, with only the members the app uses (and
 * the pie chart that MonthlyAppUsagesFragment shows).
 */
package com.github.mikephil.charting.utils;

/** Colour sets for data sets. */
public final class ColorTemplate {
    /** Five light pastel colours. */
    public static final int[] VORDIPLOM_COLORS = {
            0xFFB5E3A0, 0xFFF7EB9A, 0xFFF9C99B, 0xFF9CD9F2, 0xFFF3A3B3
    };

    private ColorTemplate() {
    }
}
