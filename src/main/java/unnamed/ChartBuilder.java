/*
 * Builds a stacked bar chart with one bar per date range. loadData starts ChartDataTask, which in
 * the background asks the subclass's createEntry for one entry per range and fixes its x value to
 * the range's index. It then adds three segment colours in paid, overdue, upcoming order.
 * createEntry receives the shared ChartData3, whose categoryNames list becomes the x-axis labels.
 * onSuccess shows the chart, styles it, binds one data set and redraws, unless the activity is
 * finishing.
 */
package unnamed;
import androidx.core.content.ContextCompat;

import com.vj.moneya.R;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.vj.bills.db.data.AbstractItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public abstract class ChartBuilder {

    public OnChartValueSelectedListener valueListener;
    public BaseTabActivity activity;
    public BarChart chart;
    /**
     * Resolved once in the constructor and applied to the legend and all axes in styleChart.
     */
    public final int textColor;
    public AppComponent2 prefs;

    public ChartBuilder(BaseTabActivity activity, BarChart chart, OnChartValueSelectedListener valueListener) {
        this.activity = activity;
        this.chart = chart;
        this.valueListener = valueListener;
        this.prefs = activity.getComponent();
        this.textColor = activity.getResources().getColor(R.color.textView);
    }

    public void loadData(DateTimeRange[] items, CalendarFilter filter, AbstractItem.Type type) {
        new ChartDataTask(activity, items, filter, type).execute();
    }

    /**
     * Runs on the background thread; the result must be non-null because its x value is set right
     * after.
     */
    public abstract BarEntry createEntry(CalendarFilter filter, AbstractItem.Type type, DateTimeRange range, ChartData3 entry);

    /**
     * Returns the magnitude as a float; a negative amount is negated through BigDecimal, so -12.5
     * gives 12.5 and 0 gives 0.
     */
    public float toFloat(double amount) {
        float val = 0;
        if (amount >= 0) {
            val = new Double(amount).floatValue();
        } else {
            BigDecimal bigDec = new BigDecimal(amount);
            val = BigDecimal.ZERO.subtract(bigDec).floatValue();
        }
        return val;
    }

    public final void styleChart(BarChart chart, ChartData3 data) {
        if (valueListener != null) {
            chart.setOnChartValueSelectedListener(valueListener);
        }

        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(false);

        chart.setTouchEnabled(true);
        chart.setPinchZoom(true);
        chart.setDrawGridBackground(false);
        chart.setHighlightFullBarEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        xAxis.setDrawLabels(true);
        // Labels are looked up by bar index, and granularity 1 keeps one label per whole index.
        xAxis.setValueFormatter(new ListAxisFormatter2(data.categoryNames));
        xAxis.setGranularity(1f);

        YAxis yLeftAxis = chart.getAxisLeft();
        yLeftAxis.setLabelCount(8, false);
        yLeftAxis.setValueFormatter(new ChartValueFormatter());

        yLeftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yLeftAxis.setSpaceTop(15f);
        yLeftAxis.setDrawLabels(true);
        yLeftAxis.setDrawAxisLine(false);
        // Both axes start at zero, so bars rise from a zero baseline.
        yLeftAxis.setAxisMinValue(0f);

        YAxis yRightAxis = chart.getAxisRight();
        yRightAxis.setDrawGridLines(false);
        yRightAxis.setLabelCount(8, false);
        yRightAxis.setSpaceTop(15f);
        // The right axis keeps the same label count and top space as the left, but draws no
        // labels.
        yRightAxis.setDrawLabels(false);
        yRightAxis.setDrawAxisLine(false);
        yRightAxis.setAxisMinValue(0f);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);
        l.setEnabled(true);
        l.setTextColor(textColor);
        yLeftAxis.setTextColor(textColor);
        yRightAxis.setTextColor(textColor);
        xAxis.setTextColor(textColor);
    }

    public void bindDataSet(ChartData3 data) {
        // The set label is empty; the legend shows the stack labels set below.
        BarDataSet barDataSet = new BarDataSet(data.incomeEntries, "");

        // colors holds the colours here, in paid, overdue, upcoming order, one per stack segment.
        barDataSet.setColors(data.colors);

        // Stack labels follow the colour order built in ChartDataTask: paid, overdue, unpaid.
        barDataSet.setStackLabels(new String[]{
                activity.getString(R.string.bills_paid),
                activity.getString(R.string.bills_overdue),
                activity.getString(R.string.bills_unpaid)
        });

        barDataSet.setDrawValues(true);

        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);

        BarData barData = new BarData(dataSets);
        barData.setValueTextSize(10f);
        barData.setValueFormatter(new AmountValueFormatter());
        // White values are drawn inside the bars, since values above bars are turned off in
        // styleChart.
        barData.setValueTextColor(Color.WHITE);
        chart.setData(barData);
    }

    public class ChartDataTask extends BackgroundTask {

        public DateTimeRange[] items;
        public CalendarFilter filter;
        public AbstractItem.Type type;

        public ChartDataTask(Context context, DateTimeRange[] items, CalendarFilter filter, AbstractItem.Type type) {
            super(context);
            this.items = items;
            this.filter = filter;
            this.type = type;
        }

        @Override
        public Object doInBackground() throws Exception {
            ChartData3 data = new ChartData3();
            data.incomeEntries = new ArrayList<>();
            data.categoryNames = new ArrayList<>();

            // x equals the range's index, which is also the index the axis formatter uses into
            // categoryNames.
            for (int i = 0; i < items.length; i++) {
                Entry entry = createEntry(filter, type, items[i], data);
                entry.setX(i);
                ((List) data.incomeEntries).add(i, entry);
            }

            data.colors = new ArrayList<>();
            data.colors.add(ContextCompat.getColor(context, R.color.bill_paid));
            data.colors.add(ContextCompat.getColor(context, R.color.bill_overdue));
            data.colors.add(ContextCompat.getColor(context, R.color.bill_upcoming));

            return data;
        }

        @Override
        public void onSuccess(Object result) throws Exception {
            ChartData3 data = (ChartData3) result;
            // UI work is skipped when the activity is finishing, leaving the chart as it was.
            if (!activity.isFinishing()) {
                AppUtils.setVisibility(chart, View.VISIBLE);

                styleChart(chart, data);

                bindDataSet(data);

                chart.setDescription(null);
                // Pads the x range by half a bar width so the first and last bars are not clipped.
                chart.setFitBars(true);
                chart.invalidate();
            }
        }

    }

}
