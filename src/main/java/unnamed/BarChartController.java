/*
 * Loads grouped totals for one account, currency, calendar filter and item type into an
 * MPAndroidChart bar chart. loadChartData starts a LoadChartTask, which asks the subclass's
 * queryCursor for rows, lets buildChartData turn a non-empty cursor into a ChartData3, and closes
 * the cursor. onSuccess casts that result back and either shows the empty TextView or styles and
 * fills the chart through buildBarChart. The fields set in the constructor are shared by the task
 * and the styling step, so a subclass supplies only the query and the mapping from rows to
 * entries, category names and colours.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.vj.bills.db.data.AbstractItem;

import java.math.BigDecimal;

public abstract class BarChartController
{
    public BaseTabActivity activity;
    public BarChart chart;
    public TextView emptyView;
    public OnChartValueSelectedListener chartSelectionListener;
    /**
     * Taken from the activity's component once, at construction.
     */
    public AppComponent2 host;

    public BarChartController(BaseTabActivity activity, BarChart chart, TextView emptyView, OnChartValueSelectedListener chartSelectionListener) {
        this.activity = activity;
        this.chart = chart;
        this.emptyView = emptyView;
        this.chartSelectionListener = chartSelectionListener;
        this.host = activity.getComponent();
    }

    /**
     * Non-negative input is returned unchanged. A negative value is subtracted from zero as an
     * exact BigDecimal, so -2.5f gives 2.5f. NaN fails the >= 0 test, and the BigDecimal
     * constructor then throws NumberFormatException.
     */
    public float abs(float value) {
        if (value >= 0)
            return Float.valueOf(value);

        BigDecimal dVal = new BigDecimal(value);
        return BigDecimal.ZERO.subtract(dVal).floatValue();
    }

    /**
     * Works like the float overload, but the result is narrowed to float. The double 0.1 comes
     * back as the float nearest 0.1, and magnitudes beyond float range become infinity.
     */
    public float abs(double value) {
        if (value >= 0)
            return Double.valueOf(value).floatValue();

        BigDecimal dVal = new BigDecimal(value);
        return BigDecimal.ZERO.subtract(dVal).floatValue();
    }

    /**
     * Each call creates a new task, and the chart itself changes only in that task's onSuccess.
     */
    public void loadChartData(int accountId, int currencyId, CalendarFilter filter, AbstractItem.Type txType) {
        new LoadChartTask(activity, accountId, currencyId, filter, txType).execute();
    }

    /**
     * Must return an open cursor, never null, because doInBackground calls getCount and close on
     * it directly.
     */
    public abstract Cursor queryCursor(int accountId, int currencyId, CalendarFilter filter, AbstractItem.Type txType);

    /**
     * Called only with a cursor that holds at least one row. doInBackground closes the cursor
     * afterwards, so the returned ChartData3 must not keep reading from it.
     */
    public abstract ChartData3 buildChartData(Cursor cursor);

    /**
     * Holds the query arguments so that querying and mapping run in the task rather than in
     * loadChartData.
     */
    public class LoadChartTask extends BackgroundTask {
        public int accountId;
        public int currencyId;
        public CalendarFilter filter;
        public AbstractItem.Type itemType;

        public LoadChartTask(Context context, int accountId, int currencyId, CalendarFilter filter, AbstractItem.Type itemType) {
            super(context);
            this.accountId = accountId;
            this.currencyId = currencyId;
            this.filter = filter;
            this.itemType = itemType;
        }

        @Override
        public Object doInBackground() throws Exception {
            ChartData3 chartData = null;
            Cursor cursor = queryCursor(accountId, currencyId, filter, itemType);

            // An empty result leaves chartData null, and onSuccess treats that the same as a
            // ChartData3 with no incomeEntries.
            if (cursor.getCount() > 0) {
                chartData = buildChartData(cursor);
            }

            cursor.close();
            return chartData;
        }

        @Override
        public void onSuccess(final Object result) throws Exception
        {
            final ChartData3 chartData = (ChartData3) result;
            // View updates are skipped while the activity is finishing.
            if (activity.isFinishing())
                return;

            // When there are no rows or no entries, the empty message is shown and the chart is
            // hidden.
            if (chartData == null || chartData.incomeEntries.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                AppUtils.setVisibility(chart, View.GONE);
                return;
            }

            emptyView.setVisibility(View.GONE);
            AppUtils.setVisibility(chart, View.VISIBLE);
            buildBarChart(chart, chartSelectionListener, chartData);
        }
    }

    /**
     * Installs the selection listener if one is given, applies fixed styling and sets one
     * unlabelled data set. It is reached only with at least one income entry.
     */
    private void buildBarChart(BarChart barChart, OnChartValueSelectedListener chartSelectionListener, ChartData3 chartData)
    {
        if (chartSelectionListener != null) {
            barChart.setOnChartValueSelectedListener(chartSelectionListener);
        }

        int textColor = barChart.getContext().getResources().getColor(R.color.textView);

        //*** General style ***//
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);

        barChart.setTouchEnabled(true);
        barChart.setHighlightFullBarEnabled(true);
        barChart.setPinchZoom(true);

        // disable grid background
        barChart.setDrawGridBackground(false);

        //*** X Axis ***//
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        // categoryNames label the x axis. Granularity 1 keeps labels at whole-number steps, so
        // each x value gets at most one label.
        xAxis.setValueFormatter(new ListAxisFormatter2(chartData.categoryNames));
        xAxis.setGranularity(1f);

        //*** Y Axis ***//
        YAxis leftAxis = barChart.getAxisLeft();
        // Allows up to 8 labels without forcing the count. Both y axes start at 0 and keep 15%
        // headroom above the tallest bar, so their scales match while only the left axis shows
        // labels.
        leftAxis.setLabelCount(8, false);
        leftAxis.setValueFormatter(new ChartValueFormatter());
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setAxisMinValue(0f);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8, false);
        rightAxis.setSpaceTop(15f);
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setAxisMinValue(0f);

        //*** Colors ***//
        xAxis.setAxisLineColor(textColor);

        xAxis.setTextColor(textColor);
        leftAxis.setTextColor(textColor);
        rightAxis.setTextColor(textColor);

        //*** data ***//
        int valueTextColor = barChart.getContext().getResources().getColor(R.color.textView);

        // The label is empty because the legend is disabled below.
        BarDataSet setY = new BarDataSet(chartData.incomeEntries, "");

        // colors is passed as the colour list. Colours are applied by entry index and repeat
        // if the list is shorter.
        setY.setColors(chartData.colors);
        setY.setDrawValues(false);

        BarData data = new BarData();
        data.addDataSet(setY);
        data.setValueTextSize(10f);
        data.setValueTextColor(valueTextColor);
        barChart.setData(data);

        barChart.setDescription(null);
        // Redraws the chart with the new data and styling.
        barChart.invalidate();

        //*** Legend ***//
        barChart.getLegend().setEnabled(false);
    }
}
