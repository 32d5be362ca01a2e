/*
 * Drives a bar chart report of income and expense. setType builds a TxBarChartBuilder for the
 * chosen bill type and renders the period ranges under the current filter, and refresh re-renders
 * with that same builder. Tapping a bar shows a snackbar with the bar's amount, labelled as
 * expense or income. The snackbar's action opens the transaction pager screen for that bar's date
 * span, the current filter and the bar's type. The filter always comes from the summary helper
 * made in createSummaryHelper.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.vj.bills.db.data.AbstractItem;
import com.vj.moneya.R;

import javax.inject.Inject;

import org.joda.time.LocalDateTime;

public class BarChartReportFragment extends ReportBarChartFragment {

    /**
     * Created in setType and reused by refresh, so refresh must not run before setType has
     * assigned it.
     */
    public TxBarChartBuilder chartController;
    public BarChart barChart;

    @Inject
    public DependencyHolder billsProvider;

    /**
     * Static entry point used by the snackbar click listener; only the attached chart data is
     * used, not the bar entry itself.
     */
    public static void onBarClicked(BarChartReportFragment fragment, BarEntry barEntry, ChartEntryData chartEntryData) {
        fragment.openBillsList(chartEntryData);
    }

    @Override
    public void setType(AbstractItem.Type type) {
        billType = type;

        chartController = new TxBarChartBuilder(getHostActivity(), chartConfig, chart, barChart, this);
        chartController.render(periodRanges, currentFilter(), billType);
    }

    @Override
    public void refresh() {
        FilterCriteria filter = currentFilter();
        chartController.render(periodRanges, filter, billType);
    }

    @Override
    public void initViews() {
        super.initViews();
        barChart = rootView.findViewById(R.id.rptLayoutBarChartGroup);
    }

    @Override
    public CurrencyFilterView<?> createSummaryHelper() {
        return new FilteredCursorLoader<>(this, rootView, R.id.reportTextViewCurrency);
    }

    @Override
    public void onValueSelected(Entry entry, Highlight highlight) {
        final BarEntry barEntry = (BarEntry) entry;
        final ChartEntryData chartEntryData = (ChartEntryData) barEntry.getData();
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBarClicked(BarChartReportFragment.this, barEntry, chartEntryData);
            }
        };
        // The pattern asks for digit grouping and exactly two decimals.
        String amt = AmountUtils.format(entry.getY(), "###,##0.00");
        String title;
        // Only PAY_WITHDRAW bars are labelled as expense; every other type falls through to the
        // income label.
        if (chartEntryData.type == AbstractItem.Type.PAY_WITHDRAW) {
            title = getString(R.string.expense) + ": " + amt;
        } else {
            title = getString(R.string.income) + ": " + amt;
        }
        AppUtils.showSnackbar(chart, title, getString(R.string.tx_view_txs),
                clickListener);
    }

    public final void openBillsList(ChartEntryData data) {
        try {
            final Activity act = getActivity();
            final DependencyHolder provider = billsProvider;
            final Class<?> clz = ((MoneyNavigator) provider).getTxPagerClass();
            final Intent intent = new Intent(act, clz);
            // The bar data keeps its span as compact ints, so both ends are converted back to
            // date-times to build the customPeriodRange extra.
            LocalDateTime start = DateUtils.fromCompactInt(data.from);
            LocalDateTime end = DateUtils.fromCompactInt(data.to);
            DateTimeRange range = new DateTimeRange(start, end);
            intent.putExtra("customPeriodRange", range);
            intent.putExtra("billsFilter", currentFilter());
            intent.putExtra("type", data.type);
            startActivity(intent);
        } catch (Exception ex) {
            try {
                Crashlytics.logException(ex);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public FilterCriteria currentFilter() {
        // Casts the summary helper's filter, so the helper must build a FilterCriteria.
        return (FilterCriteria) summaryHelper.buildFilter();
    }
}
