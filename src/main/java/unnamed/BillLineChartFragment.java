/*
 * Shows bill data as a line chart in a report screen. initViews finds the chart view, and setType
 * creates the data provider bound to that chart the first time it runs. After that, refresh
 * reloads the provider with the current date range and the filter built by the currency summary
 * helper.
 */
package unnamed;

import com.vj.moneya.R;
import com.github.mikephil.charting.charts.LineChart;
import com.vj.bills.db.data.AbstractItem;

public class BillLineChartFragment extends ReportBarChartFragment {

    public LineChart lineChart;
    public BillChartDataProvider renderer;

    @Override
    public CurrencyFilterView<?> createSummaryHelper() {
        return new CurrencyFilterView<>(this, rootView, ViewIds.reportTextViewCurrency);
    }

    @Override
    public void setType(AbstractItem.Type type) {
        this.billType = type;

        // The provider is created only on the first setType call, so refresh needs setType to have
        // run first; otherwise renderer is still null.
        if (renderer == null) {
            renderer = new BillChartDataProvider(getHostActivity(), lineChart);
        }
        renderer.loadChartData(rangeBounds(), currentFilter(), billType);
    }

    @Override
    public void refresh() {
        CalendarFilter filt = currentFilter();
        renderer.loadChartData(rangeBounds(), filt, billType);
    }

    @Override
    public void initViews() {
        super.initViews();
        // This must run before setType, because the provider takes lineChart when it is built.
        lineChart = (LineChart) rootView.findViewById(ViewIds.rptLayoutLineChart);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bill_report_line;
    }

    @Override
    public CalendarFilter currentFilter() {
        return summaryHelper.buildFilter();
    }
}
