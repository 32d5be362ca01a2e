/*
 * Shows a bill report as a line chart, reusing the bar-chart report's range and filter handling.
 * setType stores the bill type, creates the LineChartDataBuilder for lineChart on first use and
 * loads the data. refresh reloads with the current filter.
 */
package unnamed;

import com.github.mikephil.charting.charts.LineChart;
import com.vj.bills.db.data.AbstractItem;
import com.vj.moneya.R;

public class BillLineReportFragment extends ReportBarChartFragment {

    public LineChart lineChart;
    public LineChartDataBuilder chartHelper;

    @Override
    public void setType(AbstractItem.Type billType) {
        this.billType = billType;

        // The builder is made once and then reused. refresh calls it directly, so setType must run
        // before refresh.
        if (chartHelper == null) {
            chartHelper = new LineChartDataBuilder(getHostActivity(), lineChart);
        }
        chartHelper.loadChartData(rangeBounds(), currentFilter(), this.billType);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bill_report_line;
    }

    @Override
    public void refresh() {
        FilterCriteria criteria = currentFilter();
        chartHelper.loadChartData(rangeBounds(), criteria, billType);
    }

    @Override
    public void initViews() {
        super.initViews();
        lineChart = (LineChart) rootView.findViewById(R.id.rptLayoutLineChart);
    }

    @Override
    public CurrencyFilterView<?> createSummaryHelper() {
        return new FilteredCursorLoader<>(this, rootView, R.id.reportTextViewCurrency);
    }

    @Override
    public FilterCriteria currentFilter() {
        // The filter is built by the summary helper that createSummaryHelper supplies.
        return (FilterCriteria) summaryHelper.buildFilter();
    }
}
