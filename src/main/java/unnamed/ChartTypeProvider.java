/*
 * Supplies the report charts fragment with the values of TxsReportChartListItem as its chart
 * items.
 */
package unnamed;

import com.vj.money.ux.reports.data.TxsReportChartListItem;

public class ChartTypeProvider extends ReportChartsFragment {
    @Override
    public ChartItem[] getChartItems() {
        return TxsReportChartListItem.values();
    }
}
