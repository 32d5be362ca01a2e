/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting, PhilJay), which no Maven registry
 * serves. Written from the app's callers (reports, dashboard and bill charts): a bar chart. Each entry is one
 * plain bar (a stacked entry one coloured block per stack value), the sets side by side in the slot of
 * their x value. A tap selects the bar under it and, for a stack, the part under the finger.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Draws each set's bars side by side as plain filled rectangles, shades a highlighted bar with a
 * translucent black overlay, and maps a tap to the first bar, set by set, whose horizontal span
 * holds it.
 */
public class BarChart extends BarLineChartBase<BarData> {

    private static final float BAR_SHARE = 0.85f;

    private final RectF rect = new RectF();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ignored in this stub, unlike MPAndroidChart, which draws a shadow behind each bar when this
     * is true.
     */
    public void setDrawBarShadow(boolean enabled) {
    }

    /**
     * Ignored here, and this stub draws no value labels, whereas MPAndroidChart puts them above
     * the bar top when true and inside it when false.
     */
    public void setDrawValueAboveBar(boolean enabled) {
    }

    /**
     * Ignored in this stub, unlike MPAndroidChart, where true makes a tap highlight the whole
     * stacked bar instead of one stack part.
     */
    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    /** Bars always fit their slots here. */
    public void setFitBars(boolean enabled) {
    }

    @Override
    protected boolean includesZero() {
        return true;
    }

    /** The bar of entry e of set s (all of its stack), into rect. */
    private void barRect(int s, Entry e, RectF out) {
        float barWidth = slotWidth() * BAR_SHARE / getData().getDataSetCount();
        float left = pixelX(e.getX()) - slotWidth() * BAR_SHARE / 2f + s * barWidth;
        float top = e.getY();
        float bottom = 0f;
        float[] stack = ((BarEntry) e).getYVals();
        if (stack != null) {
            top = 0f;
            for (float v : stack) {
                if (v < 0) {
                    bottom += v;
                } else {
                    top += v;
                }
            }
        }
        out.set(left, pixelY(Math.max(top, bottom)), left + barWidth, pixelY(Math.min(top, bottom)));
    }

    @Override
    protected void drawData(Canvas canvas) {
        computeRanges();
        BarData data = getData();
        paint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                barRect(s, e, rect);
                boolean selected = isHighlighted(s, e);
                float[] stack = e.getYVals();
                if (stack == null) {
                    fill(canvas, rect.left, pixelY(Math.max(e.getY(), 0f)), rect.right, pixelY(Math.min(e.getY(), 0f)),
                            set.getColor(i), selected);
                    continue;
                }
                float positive = 0f;
                float negative = 0f;
                for (int k = 0; k < stack.length; k++) {
                    float from = stack[k] < 0 ? negative : positive;
                    float to = from + stack[k];
                    if (stack[k] < 0) {
                        negative = to;
                    } else {
                        positive = to;
                    }
                    fill(canvas, rect.left, pixelY(Math.max(from, to)), rect.right, pixelY(Math.min(from, to)),
                            set.getColor(k), selected);
                }
            }
        }
    }

    private void fill(Canvas canvas, float l, float t, float r, float b, int color, boolean selected) {
        paint.setColor(color);
        canvas.drawRect(l, t, r, b, paint);
        if (selected) {
            paint.setColor(0x40000000);
            canvas.drawRect(l, t, r, b, paint);
        }
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        computeRanges();
        BarData data = getData();
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                barRect(s, e, rect);
                if (x >= rect.left && x <= rect.right) {
                    return new Highlight(e.getX(), e.getY(), s, stackIndex(e, valueY(y)));
                }
            }
        }
        return null;
    }

    /** The stack part holding the value, the nearest end part outside the stack, or -1 without a stack. */
    private static int stackIndex(BarEntry e, float value) {
        float[] stack = e.getYVals();
        if (stack == null || stack.length == 0) {
            return -1;
        }
        float positive = 0f;
        float negative = 0f;
        int lastPositive = -1;
        int lastNegative = -1;
        for (int k = 0; k < stack.length; k++) {
            float from = stack[k] < 0 ? negative : positive;
            float to = from + stack[k];
            if (value >= Math.min(from, to) && value <= Math.max(from, to) && stack[k] != 0f) {
                return k;
            }
            if (stack[k] < 0) {
                negative = to;
                lastNegative = k;
            } else {
                positive = to;
                if (stack[k] > 0) {
                    lastPositive = k;
                }
            }
        }
        if (value < 0 && lastNegative >= 0) {
            return lastNegative;
        }
        return lastPositive >= 0 ? lastPositive : 0;
    }

    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        BarData data = getData();
        if (data == null || highlight.getDataSetIndex() < 0 || highlight.getDataSetIndex() >= data.getDataSetCount()) {
            return null;
        }
        IBarDataSet set = data.getDataSetByIndex(highlight.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == highlight.getX()) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight highlight) {
        barRect(highlight.getDataSetIndex(), getEntryForHighlight(highlight), rect);
        return new float[]{rect.centerX(), rect.top};
    }
}
