/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which the package registries used here
 * do not serve. Own code written from this app's calls, with only the members the app uses (and
 * the pie chart that MonthlyAppUsagesFragment shows).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/** A pie chart: one slice per entry, its angle its share of the total, clockwise from the top. */
public class PieChart extends Chart<PieData> {

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private PieDataSet dataSet() {
        return getData().getDataSetCount() == 0 ? null : getData().getDataSetByIndex(0);
    }

    @Override
    protected boolean hasValues() {
        PieDataSet set = dataSet();
        if (set == null) {
            return false;
        }
        for (PieEntry e : set.getValues()) {
            if (e.getValue() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void legendEntries(List<Integer> colors, List<String> labels) {
        PieDataSet set = dataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            colors.add(set.getColor(i));
            labels.add(set.getEntryForIndex(i).getLabel());
        }
    }

    @Override
    protected void drawValues(Canvas canvas, float bottom) {
        PieDataSet set = dataSet();
        float total = 0;
        for (PieEntry e : set.getValues()) {
            total += Math.max(0, e.getValue());
        }
        float radius = Math.min(getWidth(), bottom) / 2f - 8 * density;
        float cx = getWidth() / 2f;
        float cy = bottom / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float start = -90f;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float value = Math.max(0, set.getEntryForIndex(i).getValue());
            float sweep = 360f * value / total * phaseY;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            if (set.isDrawValuesEnabled() && value > 0) {
                double middle = Math.toRadians(start + sweep / 2);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(format(value), cx + (float) Math.cos(middle) * radius * 0.65f,
                        cy + (float) Math.sin(middle) * radius * 0.65f, paint);
            }
            start += sweep;
        }
    }
}
