/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting, PhilJay), which no Maven registry
 * serves. Written from the app's callers (reports, dashboard and bill charts): the base of the three charts. A
 * View (inflatable from layouts) that keeps its data, selection listener, marker and legend; it draws
 * each entry as one plain shape (no axes, labels or animation), and a tap selects the entry under it,
 * tells the listener and draws the marker over it.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private T data;
    private OnChartValueSelectedListener selectionListener;
    private IMarker marker;
    private boolean drawMarkers = true;
    private boolean touchEnabled = true;
    private Highlight highlight;
    private float downX;
    private float downY;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(T data) {
        this.data = data;
        this.highlight = null;
        invalidate();
    }

    public T getData() {
        return data;
    }

    /** This plain chart draws no description. */
    public void setDescription(Description description) {
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public IMarker getMarker() {
        return marker;
    }

    public void setDrawMarkers(boolean enabled) {
        this.drawMarkers = enabled;
    }

    /** Selects the first given highlight without telling the listener; null or empty clears the selection. */
    public void highlightValues(Highlight[] highlights) {
        highlight = highlights == null || highlights.length == 0 || data == null ? null : highlights[0];
        if (highlight != null && getEntryForHighlight(highlight) == null) {
            highlight = null;
        }
        invalidate();
    }

    protected boolean isHighlighted(int dataSetIndex, Entry entry) {
        return highlight != null && highlight.getDataSetIndex() == dataSetIndex && getEntryForHighlight(highlight) == entry;
    }

    protected boolean hasEntries() {
        if (data == null) {
            return false;
        }
        for (int i = 0; i < data.getDataSetCount(); i++) {
            if (data.getDataSetByIndex(i).getEntryCount() > 0) {
                return true;
            }
        }
        return false;
    }

    /** The entry under the point (view pixels), or null. */
    public abstract Highlight getHighlightByTouchPoint(float x, float y);

    public abstract Entry getEntryForHighlight(Highlight highlight);

    /** Where the marker of a highlighted entry is drawn, in view pixels. */
    protected abstract float[] getMarkerPosition(Highlight highlight);

    protected abstract void drawData(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasEntries()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(14 * getResources().getDisplayMetrics().density);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        drawData(canvas);
        if (drawMarkers && marker != null && highlight != null) {
            Entry entry = getEntryForHighlight(highlight);
            if (entry != null) {
                marker.refreshContent(entry, highlight);
                float[] pos = getMarkerPosition(highlight);
                marker.draw(canvas, pos[0], pos[1]);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                performClick();
                select(data == null ? null : getHighlightByTouchPoint(event.getX(), event.getY()));
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void select(Highlight selected) {
        Entry entry = selected == null ? null : getEntryForHighlight(selected);
        highlight = entry == null ? null : selected;
        invalidate();
        if (selectionListener == null) {
            return;
        }
        if (highlight == null) {
            selectionListener.onNothingSelected();
        } else {
            selectionListener.onValueSelected(entry, highlight);
        }
    }
}
