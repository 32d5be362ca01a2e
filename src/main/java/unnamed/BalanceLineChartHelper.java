/*
 * Builds line-chart data of balances for each day of a date range, then renders it on the chart
 * passed to the constructor. loadItemLines makes one line per account, optionally limited to given
 * ids, and loadTotalLine makes one summed line for an institution. Both run one query per day,
 * walking from range.from to the day of range.to. LoadBalanceLinesTask resets the shared
 * colorIndex, picks one of the two loaders in doInBackground, and renders the result in onSuccess.
 * The base-class loading methods loadChartData and buildChartData are not used for this chart.
 */
package unnamed;
import androidx.core.content.ContextCompat;

import android.content.Context;
import android.database.Cursor;

import com.crashlytics.android.Crashlytics;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.vj.bills.db.data.AbstractItem;
import com.vj.cats.common.Period;
import com.vj.cats.common.exception.NoDataException;
import com.vj.moneya.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDateTime;

/**
 * Visualize balances using lines chart. There are two options:
 * <li>Display total balance line for all accounts.
 * <li>Select accounts, then system loads all their balances for each date of the range.
 */
public class BalanceLineChartHelper extends ChartController {

    /**
     * Next palette slot for loadItemLines. It is reset to 0 by LoadBalanceLinesTask and wraps
     * after the 24 colors, so the 25th account reuses chartColors[0].
     */
    public int colorIndex = 0;
    /**
     * Color resource ids, not color values; each is resolved with ContextCompat.getColor when a
     * line is added.
     */
    public int[] chartColors = new int[]{
            R.color.d_Blue,
            R.color.d_DarkCyan,
            R.color.d_Brown,
            R.color.d_DarkGoldenRod,
            R.color.d_DarkGreen,
            R.color.d_DarkKhaki,
            R.color.d_DarkOliveGreen,
            R.color.d_Darkorange,
            R.color.d_DarkRed,
            R.color.d_DarkSalmon,
            R.color.d_DarkSeaGreen,
            R.color.d_DarkSlateGray,
            R.color.d_DeepSkyBlue,
            R.color.d_DimGray,
            R.color.d_FireBrick,
            R.color.d_ForestGreen,
            R.color.d_IndianRed,
            R.color.d_Indigo,
            R.color.d_Maroon,
            R.color.d_MediumBlue,
            R.color.d_Navy,
            R.color.d_Purple,
            R.color.d_Turquoise,
            R.color.d_Teal,
    };

    public BalanceLineChartHelper(BaseTabActivity act, LineChart chart) {
        super(act, chart);
    }

    @Override
    public void loadChartData(DateTimeRange pd, CalendarFilter cf, AbstractItem.Type type) {
        // Balance data never loads through this override; any call throws, so loading has to go
        // through LoadBalanceLinesTask.
        throw new UnsupportedOperationException("Use #showBalanceLines(.. ChartType) instead.");
    }

    @Override
    public ChartData2 buildChartData(CalendarFilter cf, AbstractItem.Type type, DateTimeRange range) {
        return null;
    }

    @Override
    public void styleDataSet(LineDataSet set, Integer color) {
        set.disableDashedLine();
        set.setColor(color);
        set.setFillAlpha(1);
        set.setDrawFilled(false);
        set.setLineWidth(1.35f);
        // Highlight uses the line's own color, so a selected point matches its series.
        set.setHighLightColor(color);
        set.setHighlightEnabled(true);
    }

    @Override
    public void styleLeftAxis(LineChart chart) {
        YAxis yAxis = chart.getAxisLeft();
        yAxis.removeAllLimitLines();
        yAxis.setValueFormatter(new ChartValueFormatter());
        yAxis.setDrawZeroLine(false);
        yAxis.setDrawLimitLinesBehindData(true);
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setDrawLabels(true);
        yAxis.setDrawAxisLine(false);
        // Only the left axis shows values.
        chart.getAxisRight().setEnabled(false);
    }

    /**
     * One balance line per account, optionally limited to the given ids.
     */
    public final ChartData2 loadItemLines(long accountId, List<Long> ids, DateTimeRange range) {
        ChartData2 data = new ChartData2();
        // loadTotalLine reads entries.get(0) straight after construction, so a new ChartData2
        // already holds a first list. Clearing it here keeps entries, colors and labels on the
        // same index per account.
        data.dates.clear();
        data.entries.clear();
        data.colors.clear();
        data.labels.clear();

        // X position is the day offset from range.from. It grows every day, even with no rows, so
        // all lines share one x scale.
        int i = 0;
        LocalDateTime current = range.from;
        Map<Long, List<Entry>> lists = new HashMap<>();

        // Comparing compact day values includes range.to's own day whatever its time. For example,
        // from day 1 to day 3 gives x 0, 1 and 2; if from's day is after to's, nothing loads.
        while (current.isBefore(range.to) || DateUtils.toCompactInt(current) == DateUtils.toCompactInt(range.to)) {
            int date = DateUtils.toCompactInt(current);

            // all balance rows for specified date
            Cursor c = this.database.getAccountDao().getBalanceCursor(accountId, Boolean.FALSE, date);

            // An empty cursor skips the day.
            boolean hasNext = c.moveToFirst();
            while (hasNext) {
                long id = c.getLong(c.getColumnIndexOrThrow("_id"));
                // A null or empty ids list keeps every row; a non-empty one keeps only the listed
                // ids.
                boolean filtered = true;

                // apply 'id' filter
                if (ids != null && ids.size() > 0) {
                    if (ids.contains(id)) {
                        filtered = false;
                    }
                } else filtered = false;

                if (!filtered) {
                    List<Entry> points = lists.get(id);

                    // new account ID
                    if (points == null) {
                        points = new ArrayList<Entry>();
                        data.entries.add(points);

                        // cycle through the palette
                        if (colorIndex > chartColors.length - 1) colorIndex = 0;
                        data.colors.add(ContextCompat.getColor(activity, chartColors[colorIndex++]));

                        // Account lookup happens once per new id, not once per row.
                        Transaction account = this.database.getAccountDao().getAccount(id);
                        data.labels.add(account.name);
                        lists.put(id, points);
                    }

                    // Each date is recorded once, and only if some kept row exists that day, so
                    // dates may be shorter than the x range.
                    if (!data.dates.contains(date)) data.dates.add(date);

                    float val = c.getFloat(c.getColumnIndexOrThrow("someAliseCol"));
                    Entry entry = new Entry(i, val);
                    entry.setData(date);
                    points.add(entry);
                }

                hasNext = c.moveToNext();
            }

            // Each day's cursor is closed before the next query.
            c.close();
            // Advances one day by taking the start of the period after a single-day range.
            current = Period.DAY.next(new DateTimeRange(current, current)).from;
            i++;
        }

        return data;
    }

    /**
     * Total balance line of all accounts within institution.
     */
    public final ChartData2 loadTotalLine(long instId, DateTimeRange range) {
        ChartData2 data = new ChartData2();

        AccountDao dao = this.database.getAccountDao();

        // labels
        String instName;
        // The label is built from the institution's currency code; NoDataException falls back to
        // fixed text.
        try {
            InstanceDao d = this.database.getCurrencyDao();
            instName = d.getCurrencyCode(instId);
            instName = activity.getString(R.string.acct_rpt_balance_accounts_all, instName);
        } catch (NoDataException e) {
            // A failure while logging is swallowed, so the chart still loads.
            try {
                Crashlytics.logException(e);
            } catch (Throwable t2) {
                // NOP
            }
            instName = "All Accounts";
        }

        data.labels.add(instName);
        // A fixed palette slot leaves the shared colorIndex untouched.
        data.colors.add(ContextCompat.getColor(activity, chartColors[1]));

        LocalDateTime current = range.from;

        int idx = 0;
        while (current.isBefore(range.to) || DateUtils.toCompactInt(current) == DateUtils.toCompactInt(range.to)) {
            int date = DateUtils.toCompactInt(current);

            // sum balance for all accounts of institution
            double val = dao.getBalance(instId, Boolean.FALSE, date);
            Entry entry = new Entry(idx, ((Double) val).floatValue());
            entry.setData(date);
            data.entries.get(0).add(entry);
            // Unlike loadItemLines, every day of the range is added to dates.
            data.dates.add(date);

            current = Period.DAY.next(new DateTimeRange(current, current)).from;
            idx++;
        }

        return data;
    }

    public class LoadBalanceLinesTask extends BackgroundTask {

        public DateTimeRange range;
        public boolean filterByList;
        public long accountId;
        public List<Long> ids;
        public PeriodOption grouping;

        public LoadBalanceLinesTask(Context context, DateTimeRange range, PeriodOption grouping, boolean filterByList, long accountId, List<Long> ids) {
            super(context);
            this.range = range;
            this.filterByList = filterByList;
            this.accountId = accountId;
            this.ids = ids;
            this.grouping = grouping;
        }

        @Override
        public Object doInBackground() throws Exception {
            // Each load restarts the palette at the first color.
            colorIndex = 0;
            int dfrom = DateUtils.toCompactInt(range.from);
            int dto = DateUtils.toCompactInt(range.to);

            ChartData2 data;

            AccountDao dao = database.getAccountDao();

            // Without list filtering, accountId is passed to loadTotalLine as the institution id.
            if (filterByList) {
                data = loadItemLines(accountId, ids, range);
            } else {
                data = loadTotalLine(accountId, range);
            }

            return data;
        }

        @Override
        public void onSuccess(Object data) throws Exception {
            ChartData2 d = (ChartData2) data;
            // The chart is rendered only while the activity is not finishing.
            if (!activity.isFinishing()) {
                // 0 is the value of View.VISIBLE.
                AppUtils.setVisibility(chart, 0);
                renderChart(d);
                chart.setDescription(null);
                chart.invalidate();
                activity.getLoader().close();
            }
        }
    }
}
