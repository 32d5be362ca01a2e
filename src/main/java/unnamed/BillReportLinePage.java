/*
 * Fragment page that shows a bill balance line chart, reloading it whenever the bill type or the
 * filter changes. setType creates a BalanceLineChartHelper on first use around the inflated chart,
 * shows the host's loader and starts an asynchronous balance-lines task. refresh instead passes
 * the current filter and range to the helper's loadChartData.
 */
package unnamed;

import com.github.mikephil.charting.charts.LineChart;
import com.vj.bills.db.data.AbstractItem;
import com.vj.moneya.R;

import java.util.List;

public class BillReportLinePage extends BillLineReportFragment {

	public boolean includeEmpty;
	public long periodId;
	public List<Long> selectedIds;
	
	/**
	 * Created lazily in setType from lineChart, so initViews must already have found the chart.
	 */
	public BalanceLineChartHelper reportLoader;
	
	public BillReportLinePage() {}
	
	@Override
	public void refreshChart() {
	}
	
	@Override
	public void initViews() {
		lineChart = (LineChart) rootView.findViewById(R.id.rptLayoutLineChart);			
	}
	
	@Override
	public void refresh() {
		FilterCriteria filter = currentFilter();
		// The billType used here is the one set by the last setType call.
		reportLoader.loadChartData(rangeBounds(), filter, billType);
	}
	
	@Override
	public FilterCriteria currentFilter() {
		return (FilterCriteria) summaryHelper.buildFilter();
	}
	
	@Override
	public void setType(AbstractItem.Type type) {
		this.billType = type;
		// The helper is built once and reused by later type changes, and it keeps the chart it got
		// first.
		if (reportLoader == null) {
			reportLoader = new BalanceLineChartHelper(getHostActivity(),
					lineChart);
		}
		DateTimeRange range = rangeBounds();
		reportLoader.activity.getLoader().show();
		// The task reads includeEmpty, periodId and selectedIds as they are at this call, so they
		// must be set before setType.
		reportLoader.new LoadBalanceLinesTask(reportLoader.activity, range, chartConfig, includeEmpty, periodId, selectedIds).execute();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.bill_report_line;
	}

}
