/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting, PhilJay), which no Maven registry
 * serves. Written from the app's callers (reports, dashboard and bill charts): the base of the bar and line
 * charts: their axes and legend (made once), and the mapping of x/y values to the drawing area. Each x
 * value gets one slot of equal width; the y range runs from the axis minimum (or the lowest value) to
 * the highest value plus the axis' top space.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    protected final RectF content = new RectF();
    protected float xMin;
    protected float xMax;
    protected float yMin;
    protected float yMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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

    public void setDrawGridBackground(boolean enabled) {
    }

    /** Bars always stand on zero; lines start at their lowest value unless the axis minimum is set. */
    protected abstract boolean includesZero();

    /** Computes the value ranges and the drawing area for the current data and size. */
    protected void computeRanges() {
        float pad = 8 * getResources().getDisplayMetrics().density;
        content.set(getPaddingLeft() + pad, getPaddingTop() + pad, getWidth() - getPaddingRight() - pad,
                getHeight() - getPaddingBottom() - pad);
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = includesZero() ? 0f : Float.MAX_VALUE;
        yMax = includesZero() ? 0f : -Float.MAX_VALUE;
        T data = getData();
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                float low = e.getY();
                float high = e.getY();
                if (e instanceof BarEntry && ((BarEntry) e).getYVals() != null) {
                    low = 0f;
                    high = 0f;
                    for (float v : ((BarEntry) e).getYVals()) {
                        if (v < 0) {
                            low += v;
                        } else {
                            high += v;
                        }
                    }
                }
                yMin = Math.min(yMin, low);
                yMax = Math.max(yMax, high);
            }
        }
        if (axisLeft.isAxisMinCustom()) {
            yMin = axisLeft.getAxisMinimum();
        }
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        yMax += (yMax - yMin) * axisLeft.getSpaceTop() / 100f;
    }

    /** Width of the slot of one x value. */
    protected float slotWidth() {
        return content.width() / (xMax - xMin + 1f);
    }

    /** Centre of the slot of an x value. */
    protected float pixelX(float x) {
        return content.left + (x - xMin + 0.5f) * slotWidth();
    }

    protected float pixelY(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    protected float valueY(float pixelY) {
        return yMin + (content.bottom - pixelY) / content.height() * (yMax - yMin);
    }
}
