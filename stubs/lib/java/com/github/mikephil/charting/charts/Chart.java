/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which the package registries used here
 * do not serve. Own code written from this app's calls, with only the members the app uses (and
 * the pie chart that MonthlyAppUsagesFragment shows).
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart view that keeps its data and draws it in onDraw; without data it says so. There is no
 * touch handling in this stand-in, so the touch switches change nothing.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    private T data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    /** Share of each value drawn, 0 to 1, raised by animateY. */
    protected float phaseY = 1f;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;

    protected Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(11 * density);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    /** The data set by setData, or null. */
    public T getData() {
        return data;
    }

    /** Drops the data. */
    public void clear() {
        data = null;
        invalidate();
    }

    /** Called after the data changed; the chart draws again from it. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setTouchEnabled(boolean enabled) {
    }

    /** Grows the values from zero to full height over the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    protected abstract boolean hasValues();

    /** Draws the values into the view less the bottom strip kept for the legend. */
    protected abstract void drawValues(Canvas canvas, float bottom);

    /** The legend's colours and labels. */
    protected abstract void legendEntries(List<Integer> colors, List<String> labels);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        if (data == null || !hasValues()) {
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float legendHeight = legend.isEnabled() ? 20 * density : 0;
        drawValues(canvas, getHeight() - legendHeight);
        if (legend.isEnabled()) {
            List<Integer> colors = new ArrayList<>();
            List<String> labels = new ArrayList<>();
            legendEntries(colors, labels);
            float x = 8 * density;
            float y = getHeight() - 6 * density;
            paint.setTextAlign(Paint.Align.LEFT);
            for (int i = 0; i < labels.size(); i++) {
                paint.setColor(colors.get(i));
                canvas.drawRect(x, y - 9 * density, x + 9 * density, y, paint);
                x += 12 * density;
                paint.setColor(Color.DKGRAY);
                String label = labels.get(i) == null ? "" : labels.get(i);
                canvas.drawText(label, x, y, paint);
                x += paint.measureText(label) + 10 * density;
            }
        }
    }

    protected static String format(float value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
    }
}
