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
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * A bar chart: one plain bar per entry, at its x, as high as its y, on a value axis that starts at
 * the left axis' minimum (or at the lowest value, 0 at most) and ends a tenth above the highest.
 */
public class BarChart extends Chart<BarData> {
    private static final float BAR_WIDTH = 0.85f;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawBarShadow;
    private boolean drawGridBackground;
    private boolean fitBars;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** A grey bar behind each bar, the full height of the chart. */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    /** Leaves half a bar of room at both ends, so the first and last bars show whole. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
        invalidate();
    }

    @Override
    protected boolean hasValues() {
        for (int s = 0; s < getData().getDataSetCount(); s++) {
            if (getData().getDataSetByIndex(s).getEntryCount() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void legendEntries(List<Integer> colors, List<String> labels) {
        for (int s = 0; s < getData().getDataSetCount(); s++) {
            colors.add(getData().getDataSetByIndex(s).getColor(0));
            labels.add(getData().getDataSetByIndex(s).getLabel());
        }
    }

    @Override
    protected void drawValues(Canvas canvas, float bottomEdge) {
        BarData data = getData();
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = 0, yMax = -Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            for (BarEntry e : data.getDataSetByIndex(s).getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (axisLeft.isAxisMinimumCustom()) {
            yMin = axisLeft.getAxisMinimum();
        }
        yMax += (yMax - yMin) * 0.1f;
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        float pad = fitBars || xMin == xMax ? 0.5f : 0f;
        final float xLo = xMin - pad;
        final float xHi = xMax + pad;

        float textHeight = paint.getTextSize();
        float left = (axisLeft.isEnabled() ? 36 : 8) * density;
        float right = getWidth() - (axisRight.isEnabled() ? 36 : 8) * density;
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float top = (xAxis.isEnabled() && !xBottom ? textHeight + 6 * density : 8 * density);
        float bottom = bottomEdge - (xAxis.isEnabled() && xBottom ? textHeight + 6 * density : 8 * density);
        float xScale = (right - left) / (xHi - xLo);
        float yScale = (bottom - top) / (yMax - yMin);

        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        paint.setStrokeWidth(density);
        paint.setColor(Color.LTGRAY);
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled() || axisRight.isEnabled() && axisRight.isDrawGridLinesEnabled()) {
            for (int i = 0; i <= 4; i++) {
                float y = bottom - (bottom - top) * i / 4;
                canvas.drawLine(left, y, right, y, paint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (float x = (float) Math.ceil(xLo); x <= xHi; x++) {
                canvas.drawLine(left + (x - xLo) * xScale, top, left + (x - xLo) * xScale, bottom, paint);
            }
        }

        float zeroY = bottom - (Math.max(0, yMin) - yMin) * yScale;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float x0 = left + (e.getX() - BAR_WIDTH / 2 - xLo) * xScale;
                float x1 = left + (e.getX() + BAR_WIDTH / 2 - xLo) * xScale;
                if (drawBarShadow) {
                    paint.setColor(0xFFDDDDDD);
                    canvas.drawRect(x0, top, x1, bottom, paint);
                }
                float y = zeroY - (e.getY() - Math.max(0, yMin)) * phaseY * yScale;
                paint.setColor(set.getColor(i));
                canvas.drawRect(x0, Math.min(y, zeroY), x1, Math.max(y, zeroY), paint);
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(Color.DKGRAY);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(format(e.getY()), (x0 + x1) / 2, Math.min(y, zeroY) - 2 * density, paint);
                }
            }
        }

        paint.setColor(Color.GRAY);
        if (axisLeft.isEnabled()) {
            canvas.drawLine(left, top, left, bottom, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i <= 4; i++) {
                canvas.drawText(format(yMin + (yMax - yMin) * i / 4), left - 3 * density,
                        bottom - (bottom - top) * i / 4 + textHeight / 3, paint);
            }
        }
        if (axisRight.isEnabled()) {
            canvas.drawLine(right, top, right, bottom, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            for (int i = 0; i <= 4; i++) {
                canvas.drawText(format(yMin + (yMax - yMin) * i / 4), right + 3 * density,
                        bottom - (bottom - top) * i / 4 + textHeight / 3, paint);
            }
        }
        if (xAxis.isEnabled()) {
            float lineY = xBottom ? bottom : top;
            canvas.drawLine(left, lineY, right, lineY, paint);
            paint.setTextAlign(Paint.Align.CENTER);
            for (float x = (float) Math.ceil(xLo); x <= xHi; x++) {
                canvas.drawText(format(x), left + (x - xLo) * xScale,
                        xBottom ? bottom + textHeight + 2 * density : top - 4 * density, paint);
            }
        }
    }
}
