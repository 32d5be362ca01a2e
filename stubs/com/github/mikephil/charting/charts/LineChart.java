/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting, PhilJay), which no Maven registry
 * serves. Written from the app's callers (reports, dashboard and bill charts): a line chart. Each set is one
 * plain line through its points (smoothed in HORIZONTAL_BEZIER mode, optionally filled and dotted). A
 * tap selects the point nearest to it and the marker, if any, is drawn there.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws each data set as a path through the slot centres of its points, closes a copy down to the
 * bottom of the drawing area when filling is on, and marks points with circles. Taps pick the
 * point with the lowest weighted distance. Unlike MPAndroidChart, no axes, grid, value labels or
 * highlight lines are drawn, and a selected point shows only as a larger circle.
 */
public class LineChart extends BarLineChartBase<LineData> {

    private final Path path = new Path();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean includesZero() {
        return false;
    }

    @Override
    protected void drawData(Canvas canvas) {
        computeRanges();
        float density = getResources().getDisplayMetrics().density;
        LineData data = getData();
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            if (set.getEntryCount() == 0) {
                continue;
            }
            boolean bezier = set instanceof LineDataSet && ((LineDataSet) set).getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER;
            path.reset();
            float prevX = 0f;
            float prevY = 0f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = pixelX(e.getX());
                float y = pixelY(e.getY());
                if (i == 0) {
                    path.moveTo(x, y);
                } else if (bezier) {
                    float mid = prevX + (x - prevX) / 2f;
                    path.cubicTo(mid, prevY, mid, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                prevX = x;
                prevY = y;
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                fill.lineTo(prevX, content.bottom);
                fill.lineTo(pixelX(set.getEntryForIndex(0).getX()), content.bottom);
                fill.close();
                int color = set.getFillColor();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.argb(set.getFillAlpha(), Color.red(color), Color.green(color), Color.blue(color)));
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor(0));
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                boolean selected = isHighlighted(s, e);
                if (set.isDrawCirclesEnabled() || selected) {
                    // Circles take the line colour and a fixed 3 dp radius (5 dp when selected),
                    // whereas the library uses the data set's circle colours and circle radius.
                    canvas.drawCircle(pixelX(e.getX()), pixelY(e.getY()), (selected ? 5f : 3f) * density, paint);
                }
            }
        }
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        computeRanges();
        LineData data = getData();
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dx = pixelX(e.getX()) - x;
                float dy = pixelY(e.getY()) - y;
                // Nearest in x first (the slot tapped), then nearest in y among the sets.
                float distance = Math.abs(dx) * 1000f + Math.abs(dy);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), s, -1);
                }
            }
        }
        return best;
    }

    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        LineData data = getData();
        if (data == null || highlight.getDataSetIndex() < 0 || highlight.getDataSetIndex() >= data.getDataSetCount()) {
            return null;
        }
        ILineDataSet set = data.getDataSetByIndex(highlight.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            // Needs an exact match of both x and y, so any differing value gives null; the library
            // finds the entry by x instead.
            if (e.getX() == highlight.getX() && e.getY() == highlight.getY()) {
                return e;
            }
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight highlight) {
        return new float[]{pixelX(highlight.getX()), pixelY(highlight.getY())};
    }
}
