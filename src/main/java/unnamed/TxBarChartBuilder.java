/*
 * Builds charts comparing transaction totals over a series of date ranges. render starts a
 * LoadTask, whose background step runs buildData: each range gets a label from the period option
 * and one or two DAO sums through buildEntry. Back on the UI thread, draw shows either the single
 * or the grouped chart and hides the other. It then styles the axes and adds one data set per
 * non-empty entry list, and the grouped chart is used exactly when type is null.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.vj.bills.db.data.AbstractItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the transaction period-comparison bars: one bar per range with the sum of expenses or of
 * incomes, or (type null) an expense and an income bar per range on the group chart. Each entry
 * carries a ChartEntryData for the tap.
 */
public class TxBarChartBuilder {

    public final BaseTabActivity activity;
    public final PeriodOption periodOption;
    public final BarChart chart;
    public final BarChart groupChart;
    public final OnChartValueSelectedListener listener;

    public TxBarChartBuilder(BaseTabActivity activity, PeriodOption periodOption, BarChart chart, BarChart groupChart,
                             OnChartValueSelectedListener listener) {
        this.activity = activity;
        this.periodOption = periodOption;
        this.chart = chart;
        this.groupChart = groupChart;
        this.listener = listener;
    }

    public void render(DateTimeRange[] ranges, FilterCriteria filter, AbstractItem.Type type) {
        new LoadTask(activity, ranges, filter, type).execute();
    }

    /**
     * x is the range's index, so the bar sits above the label at the same index in categoryNames.
     * The sum is made positive, so an expense total of -250.5 draws a 250.5 bar.
     */
    public BarEntry buildEntry(FilterCriteria filter, AbstractItem.Type type, DateTimeRange range, int x) {
        ChartEntryData data = new ChartEntryData();
        data.from = DateUtils.toCompactInt(range.from);
        data.to = DateUtils.toCompactInt(range.to);
        data.type = type;
        // The DAO gets the same compact from and to as the entry data, so a tapped bar's payload
        // describes exactly the period it summed.
        double sum = activity.getComponent().getTransactionDao().sumByFilter(type, filter, data.from, data.to);
        return new BarEntry(x, (float) Math.abs(sum), data);
    }

    public ChartData3 buildData(DateTimeRange[] ranges, FilterCriteria filter, AbstractItem.Type type) {
        ChartData3 data = new ChartData3();
        data.categoryNames = new ArrayList<>();
        data.expenseEntries = new ArrayList<>();
        data.incomeEntries = new ArrayList<>();
        for (int i = 0; i < ranges.length; i++) {
            data.categoryNames.add(periodOption.getPeriod().getLabel4Chart(activity, ranges[i]));
            // With 3 ranges and a null type, each list gets 3 entries. With PAY_WITHDRAW, the
            // income list stays empty and only 3 expense sums are queried.
            if (type == null || type == AbstractItem.Type.PAY_WITHDRAW) {
                data.expenseEntries.add(buildEntry(filter, AbstractItem.Type.PAY_WITHDRAW, ranges[i], i));
            }
            if (type == null || type == AbstractItem.Type.RECEIVE_DEPOSIT) {
                data.incomeEntries.add(buildEntry(filter, AbstractItem.Type.RECEIVE_DEPOSIT, ranges[i], i));
            }
        }
        return data;
    }

    public void draw(ChartData3 data, boolean grouped) {
        // Exactly one of the two charts is visible after this call.
        BarChart target = grouped ? groupChart : chart;
        AppUtils.setVisibility(target, View.VISIBLE);
        AppUtils.setVisibility(grouped ? chart : groupChart, View.GONE);

        int textColor = ContextCompat.getColor(activity, R.color.textView);
        target.setOnChartValueSelectedListener(listener);
        target.setDrawBarShadow(false);
        target.setDrawValueAboveBar(true);
        target.setTouchEnabled(true);
        target.setPinchZoom(true);
        target.setDrawGridBackground(false);

        XAxis xAxis = target.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new ListAxisFormatter2(data.categoryNames));
        // A granularity of 1 keeps x labels on whole indices, matching positions in categoryNames
        // even when zoomed.
        xAxis.setGranularity(1f);
        xAxis.setTextColor(textColor);

        YAxis leftAxis = target.getAxisLeft();
        leftAxis.setLabelCount(8, false);
        leftAxis.setValueFormatter(new ChartValueFormatter());
        // The axis starts at zero because every bar value is non-negative after abs.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setTextColor(textColor);
        target.getAxisRight().setEnabled(false);

        BarData barData = new BarData();
        // Skipping empty lists gives a single-type chart one data set, while a null type adds
        // expense before income.
        if (!data.expenseEntries.isEmpty()) {
            barData.addDataSet(dataSet(data.expenseEntries, R.string.expense, R.color.expense_payable));
        }
        if (!data.incomeEntries.isEmpty()) {
            barData.addDataSet(dataSet(data.incomeEntries, R.string.income, R.color.income_receivable));
        }
        barData.setValueTextSize(10f);
        barData.setValueFormatter(new AmountValueFormatter());
        barData.setValueTextColor(textColor);
        target.setData(barData);
        target.setDescription(null);
        // The legend only appears on the grouped chart, where two colours need telling apart.
        target.getLegend().setEnabled(grouped);
        target.getLegend().setTextColor(textColor);
        target.invalidate();
    }

    /**
     * Every bar in the set shares one colour, and the label comes from a string resource shown in
     * the legend.
     */
    private BarDataSet dataSet(List<BarEntry> entries, int labelRes, int colorRes) {
        BarDataSet set = new BarDataSet(entries, activity.getString(labelRes));
        List<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(activity, colorRes));
        set.setColors(colors);
        set.setDrawValues(true);
        return set;
    }

    /**
     * Runs the sum queries off the UI thread, one or two per range.
     */
    public class LoadTask extends BackgroundTask<ChartData3> {
        public final DateTimeRange[] ranges;
        public final FilterCriteria filter;
        public final AbstractItem.Type type;

        public LoadTask(Context context, DateTimeRange[] ranges, FilterCriteria filter, AbstractItem.Type type) {
            super(context);
            this.ranges = ranges;
            this.filter = filter;
            this.type = type;
        }

        @Override
        public ChartData3 doInBackground() {
            return buildData(ranges, filter, type);
        }

        @Override
        public void onSuccess(ChartData3 data) {
            // A finishing activity gets no redraw of its charts.
            if (!activity.isFinishing()) {
                draw(data, type == null);
            }
        }
    }
}
