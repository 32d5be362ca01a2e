/*
 * Builds one stacked bar for each chart period, holding the paid amount, the unpaid amount before
 * today and the unpaid amount from today on. Each call also appends the period's label to the
 * rolling category names. Sums come from the bill DAO over compact day keys that span the range.
 */
package unnamed;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.vj.bills.db.data.AbstractItem;
import com.vj.cats.common.Period;

public class PeriodBarEntryProvider extends ChartBuilder {
    
    public PeriodOption periodSource;
    public int todayIndex;
    
    public PeriodBarEntryProvider(BaseTabActivity activity, PeriodOption periodSource, BarChart chart, OnChartValueSelectedListener provider) {
        super(activity, chart, provider);
        this.periodSource = periodSource;
    }
    
    @Override
    public BarEntry createEntry(CalendarFilter filter, AbstractItem.Type type, DateTimeRange range, ChartData3 rolling) {
        // Today's compact key is refreshed on every call and compared with range keys as plain
        // integers.
        todayIndex = DateUtils.todayCompactKey();
        String categoryName = periodSource.getPeriod().getLabel4Chart(activity, range);
        rolling.categoryNames.add(categoryName);
        float[] unpaids;
        // For a single day, the whole unpaid sum goes to the past slot when the day is before
        // today; otherwise it goes to the future slot, with today counting as future.
        if (Period.DAY == periodSource.getPeriod()) {
            int day = DateUtils.toCompactInt(range.from);
            double unpaidOfDay = prefs.getBillDao().sumUnpaidAmounts(filter, type, day, day);
            float unpaidAmount = toFloat(unpaidOfDay);
            if (day < todayIndex) {
                unpaids = new float[] {unpaidAmount, 0f};
            } else {
                unpaids = new float[] {0f, unpaidAmount};
            }
        } else {
            int dayFrom = DateUtils.toCompactInt(range.from);
            int dayTo = DateUtils.toCompactInt(range.to);
            double maxUnpaidPast = 0;
            double maxUnpaidFuture = 0;
            // Ranges are split at today. A range wholly in the past fills the past slot. A range
            // spanning today sums the days up to yesterday as past and from today to the end as
            // future. A range wholly from today on fills the future slot. For example, days 1 to
            // 10 with today at 5 give past 1 to 4 and future 5 to 10.
            if (dayFrom < todayIndex && dayTo < todayIndex) {
                maxUnpaidPast = prefs.getBillDao().sumUnpaidAmounts(filter, type, dayFrom, dayTo);
            } else if (dayFrom < todayIndex && dayTo >= todayIndex) {
                maxUnpaidPast = prefs.getBillDao().sumUnpaidAmounts(filter, type, dayFrom, DateUtils.toCompactInt(DateUtils.today().minusDays(1)));
                maxUnpaidFuture = prefs.getBillDao().sumUnpaidAmounts(filter, type, todayIndex, dayTo);
            } else if (dayFrom >= todayIndex && dayTo >= todayIndex) {
                maxUnpaidFuture = prefs.getBillDao().sumUnpaidAmounts(filter, type, dayFrom, dayTo);
            }
            unpaids = new float[] {toFloat(maxUnpaidPast), toFloat(maxUnpaidFuture)};
        }
        double paid = prefs.getBillDao().sumPaymentAmounts(filter, type, DateUtils.toCompactInt(range.from), DateUtils.toCompactInt(range.to));
        // The stack order is paid, past unpaid, future unpaid; the x value is 0 and the label is
        // attached as the entry's data.
        BarEntry barEntry = new BarEntry(0f, new float[] {toFloat(paid), unpaids[0], unpaids[1]}, categoryName);
        return barEntry;
    }
}
