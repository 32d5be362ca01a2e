/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting, PhilJay), which no Maven registry
 * serves. Written from the app's callers (reports, dashboard and bill charts): a pie chart. Each entry is one
 * plain slice (a ring slice when the hole is on), the selected one moved out; the centre text is drawn
 * in the middle. A tap selects the slice under it. Rotation, friction and the transparent circle are
 * accepted and not used.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Splits 360 degrees among the first data set's entries by each absolute y value's share of their
 * sum, starting at the rotation angle. Drawing, tap lookup and marker placement each redo that
 * walk, and a highlight's x holds the entry's index. Unlike MPAndroidChart, no entry labels or
 * values are drawn on the slices.
 */
public class PieChart extends Chart<PieData> {

    private final RectF oval = new RectF();
    private final Path path = new Path();
    private CharSequence centerText = "";
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private float holeRadiusPercent = 50f;
    private float rotationAngle = 270f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /**
     * Ignored in this stub, while the library uses it to show values as percentages.
     */
    public void setUsePercentValues(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coefficient) {
    }

    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    private PieDataSet set() {
        return getData().getDataSetByIndex(0);
    }

    private float total() {
        float total = 0f;
        for (int i = 0; i < set().getEntryCount(); i++) {
            total += Math.abs(set().getEntryForIndex(i).getY());
        }
        return total;
    }

    private float radius() {
        float shift = set().getSelectionShift() * getResources().getDisplayMetrics().density;
        return Math.max(1f, Math.min(getWidth(), getHeight()) / 2f - shift);
    }

    @Override
    protected void drawData(Canvas canvas) {
        float total = total();
        if (total <= 0f) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        float hole = drawHole ? r * holeRadiusPercent / 100f : 0f;
        float shift = set().getSelectionShift() * getResources().getDisplayMetrics().density;
        float start = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set().getEntryCount(); i++) {
            Entry e = set().getEntryForIndex(i);
            float sweep = Math.abs(e.getY()) / total * 360f;
            // Slice space is used here as an angle in degrees, capped at half the sweep, while the
            // library treats it as a distance in dp.
            float gap = Math.min(sweep / 2f, set().getSliceSpace());
            float dx = 0f;
            float dy = 0f;
            if (isHighlighted(0, e)) {
                double mid = Math.toRadians(start + sweep / 2f);
                dx = (float) Math.cos(mid) * shift;
                dy = (float) Math.sin(mid) * shift;
            }
            path.reset();
            oval.set(cx + dx - r, cy + dy - r, cx + dx + r, cy + dy + r);
            if (sweep >= 360f) {
                path.addOval(oval, Path.Direction.CW);
            } else {
                path.arcTo(oval, start + gap / 2f, sweep - gap);
            }
            if (hole > 0f) {
                oval.set(cx + dx - hole, cy + dy - hole, cx + dx + hole, cy + dy + hole);
                if (sweep >= 360f) {
                    path.addOval(oval, Path.Direction.CCW);
                } else {
                    path.arcTo(oval, start + sweep - gap / 2f, -(sweep - gap));
                }
            } else if (sweep < 360f) {
                path.lineTo(cx + dx, cy + dy);
            }
            path.close();
            paint.setColor(set().getColor(i));
            canvas.drawPath(path, paint);
            start += sweep;
        }
        if (drawCenterText && centerText.length() > 0) {
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(12 * getResources().getDisplayMetrics().density);
            String[] lines = centerText.toString().split("\n");
            float lineHeight = paint.getFontSpacing();
            float y = cy - lineHeight * (lines.length - 1) / 2f - (paint.ascent() + paint.descent()) / 2f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, paint);
                y += lineHeight;
            }
        }
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        float total = total();
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        if (total <= 0f || Math.hypot(dx, dy) > radius()) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float fromStart = ((angle - rotationAngle) % 360f + 720f) % 360f;
        float start = 0f;
        for (int i = 0; i < set().getEntryCount(); i++) {
            Entry e = set().getEntryForIndex(i);
            float sweep = Math.abs(e.getY()) / total * 360f;
            if (fromStart >= start && fromStart < start + sweep) {
                return new Highlight(i, e.getY(), 0, -1);
            }
            start += sweep;
        }
        return null;
    }

    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        int index = (int) highlight.getX();
        if (getData() == null || highlight.getDataSetIndex() != 0 || index < 0 || index >= set().getEntryCount()) {
            return null;
        }
        return set().getEntryForIndex(index);
    }

    @Override
    protected float[] getMarkerPosition(Highlight highlight) {
        float total = total();
        float start = rotationAngle;
        int index = (int) highlight.getX();
        for (int i = 0; i < index; i++) {
            start += Math.abs(set().getEntryForIndex(i).getY()) / total * 360f;
        }
        double mid = Math.toRadians(start + Math.abs(set().getEntryForIndex(index).getY()) / total * 180f);
        float r = radius() * 0.75f;
        return new float[]{getWidth() / 2f + (float) Math.cos(mid) * r, getHeight() / 2f + (float) Math.sin(mid) * r};
    }
}
