/*
 * Draws filled line series on a line chart from a ChartData2 that a subclass builds in the
 * background. loadChartData starts a ChartDataTask. The task's doInBackground calls
 * buildChartData, and its onSuccess shows the chart and calls renderChart unless the activity is
 * finishing. renderChart clears the marker and the listener and leaves the chart empty when there
 * are no lines or the first line is empty. Otherwise it checks that entries, colors and labels
 * have equal counts, then builds one styled data set per line and sets up the axes. The marker
 * view is created on the first value selection, from the data kept in currentData. fillEntries
 * turns per-day values into entries for subclasses.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Context;
import android.graphics.DashPathEffect;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.ui.reports.custom.LineMarkerView;
import com.vj.cats.common.Period;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDateTime;

public abstract class ChartController implements OnChartValueSelectedListener {
    public final int textColor;
    public BaseTabActivity activity;
    public LineChart chart;
    /**
     * Data from the last successful render; the marker built in onValueSelected holds a reference
     * to it.
     */
    public ChartData2 currentData;

    public AppComponent2 database;

    public ChartController(BaseTabActivity activity, LineChart chartView) {
        this.activity = activity;
        this.chart = chartView;

        database = activity.getComponent();
        textColor = activity.getResources().getColor(R.color.textView);
    }

    public void loadChartData(DateTimeRange range, CalendarFilter calFilter,
                              AbstractItem.Type type) {

        new ChartDataTask(activity, range, calFilter, type).execute();
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onValueSelected(Entry arg0, Highlight highlight) {
        // The marker is built only when none is set; renderChart clears it on every render, so the
        // next selection builds a new marker over the latest currentData.
        if (chart.getMarker() == null) {
            MarkerView markerView = new LineMarkerView(activity, R.layout.marker_line_chart,
                    this.currentData);

            markerView.setChartView(chart); // For bounds control
            chart.setMarker(markerView);
            chart.setDrawMarkers(true);
        }
    }

    /**
     * The chartData is initialized in {@link ChartDataTask}
     * <p>
     * All yAxis, lineNames, color, should be equal size / length.
     */
    public final void renderChart(final ChartData2 chartData) {

        // Clearing the marker and listener first means a render that ends early, or throws, leaves
        // no stale marker or selection handling from the previous data.
        chart.setMarker(null);
        chart.setOnChartValueSelectedListener(null);

        int lineCount = chartData.entries.size();
        XAxis xAxis = chart.getXAxis();
        // With no lines, the data and both value formatters are removed and the chart is left
        // empty.
        if (lineCount == 0 || chartData.entries == null ||
                chartData.entries.size() == 0) {
            // No readings found to plot graph
            chart.setData(null);

            xAxis.setValueFormatter(null);
            chart.getAxisLeft().setValueFormatter(null);
            return;
        }

        // Only the first line is checked for readings
        boolean nullOrEmpty = false;
        Iterator<List<Entry>> iterator = chartData.entries.iterator();
        if (iterator.hasNext()) {
            List<Entry> lineEntries = iterator.next();
            if (lineEntries == null || lineEntries.size() == 0) {
                nullOrEmpty = true;
            }
        }

        if (nullOrEmpty) {
            chart.setData(null);
            xAxis.setValueFormatter(null);
            chart.getAxisLeft().setValueFormatter(null);
            return;
        }

        // A count mismatch throws after the marker and listener have already been cleared. The
        // selection listener is attached only when the counts match.
        if (lineCount != chartData.colors.size()
                || lineCount != chartData.labels.size()) {
            throw new IllegalArgumentException(
                    "All yAxis, lineNames, color should be equal size / length.");

        } else {
            chart.setOnChartValueSelectedListener(this);
        }

        this.currentData = chartData;
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        for (int i = 0; i < lineCount; ++i) {

            // Each line's entries are copied into a new list before being handed to its data set.
            List<Entry> dsEntries = new ArrayList<Entry>();
            List<Entry> yAxis = chartData.entries.get(i);
            dsEntries.addAll(yAxis);

            String lineName = chartData.labels.get(i);
            LineDataSet set = new LineDataSet(dsEntries, lineName);
            set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

            Integer color = chartData.colors.get(i);
            styleDataSet(set, color);

            set.setDrawCircles(false);
            set.setDrawCircleHole(false);
            set.setDrawValues(false);

            // Fills the area under each line; the legend form is drawn as a dashed line of width 1
            // and size 15.
            set.setDrawFilled(true);
            set.setFormLineWidth(1f);
            set.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set.setFormSize(15.f);
            set.setHighlightEnabled(true);

            dataSets.add(set);

        }


		/* Create the data */
        LineData dataByDays = new LineData(dataSets);
        chart.setData(dataByDays);

		/* Setup formatter of x-axis values */
        xAxis.setValueFormatter(new ListAxisFormatter(chartData.dates));

		/* Setup the xAxis */
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The left axis starts at 0 and the right axis is disabled, which fits fillEntries turning
        // negative values positive.
        styleLeftAxis(chart);
        chart.getAxisLeft().setTextColor(textColor);

        Legend l = chart.getLegend();
        l.setTextColor(textColor);

        xAxis.setTextColor(textColor);
        xAxis.setDrawAxisLine(false);
        xAxis.disableGridDashedLine();

        xAxis.setDrawLimitLinesBehindData(false);
        xAxis.setTextSize(11f);
        xAxis.setDrawGridLines(false);

        xAxis.setDrawAxisLine(false);
    }

    public void styleDataSet(LineDataSet set, Integer color) {
        set.disableDashedLine();
        set.setColor(color);
        set.setFillColor(color);
        set.setLineWidth(1.55f);
        set.setHighLightColor(color);
        set.setHighlightEnabled(true);
    }

    public void styleLeftAxis(LineChart chart) {
        YAxis yAxis = chart.getAxisLeft();

        yAxis.removeAllLimitLines();
        yAxis.setAxisMinimum(0);
        yAxis.setValueFormatter(new ChartValueFormatter());

        yAxis.setDrawZeroLine(false);

        // draw limit lines behind data instead of on top
        yAxis.setDrawLimitLinesBehindData(true);
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setDrawLabels(true);
        yAxis.setDrawAxisLine(false);
        chart.getAxisRight().setEnabled(false);

    }


    /**
     * Iterates day by day over the range and reads the y values from
     * lineValues. If a day does not have a key, then 0 is used for the y value.
     * Negative values are made positive.
     * <p>
     * X values are the day index. Starts from 0..1...2 and so on
     */
    public void fillEntries
    (Map<Integer, Float> lineValues, DateTimeRange range,
     List<Integer> xValueOut, List<Entry> entriesOut) {

        int i = 0;
        LocalDateTime fromDate = range.from;
        // Walks one day at a time while the day is before range.to or has the same compact int as
        // range.to. This includes the last day even when range.to has a later time of day. For
        // example, a three-day range gives x values 0, 1 and 2, with days missing from lineValues
        // plotted at 0 and a stored -12.5 plotted as 12.5.
        while (fromDate.isBefore(range.to) || DateUtils.toCompactInt(fromDate) == DateUtils.toCompactInt(range.to)) {

            int dt = DateUtils.toCompactInt(fromDate);

            // The date moves on only after dt has been taken, so dt still refers to the day that
            // was just read.
            fromDate = Period.DAY.next(new DateTimeRange(fromDate, fromDate)).from;
            float y_value = 0;
            if (lineValues.containsKey(dt)) {
                y_value = lineValues.get(dt);
                if (y_value >= 0) {
                    ; // All ok
                } else {
                    // Negative values are negated through BigDecimal and then turned back into a
                    // float.
                    BigDecimal lineTotalDec = new BigDecimal(y_value);
                    lineTotalDec = BigDecimal.ZERO.subtract(lineTotalDec);
                    y_value = lineTotalDec.floatValue();
                }
            }

            Entry entry = new Entry(i++, y_value);
            //Store date in entry object so we can use it in marker
            entry.setData(dt);

            // xValueOut gets the same compact dates, in the same order as entriesOut.
            xValueOut.add(dt);
            entriesOut.add(entry);
        }
    }

    /* Builds the chart data for the given filter, item type and range.
     */
    public abstract ChartData2 buildChartData
            (CalendarFilter calFilter,
             AbstractItem.Type itemType,
             DateTimeRange range);

    /**
     * Builds the chart data in the background and renders it on success.
     */
    public class ChartDataTask extends BackgroundTask {
        public DateTimeRange range;
        public CalendarFilter filter;
        public AbstractItem.Type itemType;

        public ChartDataTask(Context context, DateTimeRange range,
                             CalendarFilter filter, AbstractItem.Type itemType) {
            super(context);
            this.range = range;
            this.filter = filter;
            this.itemType = itemType;
        }

        @Override
        public Object doInBackground() throws Exception {
            // Calls the subclass builder; the result reaches onSuccess as an Object and is cast
            // back to ChartData2 there.
            return buildChartData(filter, itemType, range);
        }

        @Override
        public void onSuccess(Object result) throws Exception {
            ChartData2 chartData = (ChartData2) result;

            // Nothing is drawn once the activity is finishing.
            if (!activity.isFinishing()) {
                AppUtils.setVisibility(chart, View.VISIBLE);
                renderChart(chartData);

                chart.setDescription(null); // Diables description.
                chart.invalidate();

            }
        }
    }
}
