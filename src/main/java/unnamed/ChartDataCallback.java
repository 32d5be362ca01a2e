/*
 * Feeds a multi-choice dialog for the balance line chart: account items come from
 * loadAccountItems, changed selections go to applyAccountSelection, and dismissal calls
 * applyAccountSelection with null.
 */
package unnamed;

import com.vj.money.ux.reports.BalanceLineChartActivity;

public class ChartDataCallback implements MultiChoiceDialog.Callback {
    public final BalanceLineChartActivity activity;

    public ChartDataCallback(BalanceLineChartActivity activity) {
        this.activity = activity;
    }

    public void onItemsChanged(LabelItem[] items) {
        BalanceLineChartActivity.applyAccountSelection(this.activity, items);
    }

    public void onDismissed() {
        BalanceLineChartActivity.applyAccountSelection(this.activity, null);
    }

    public LabelItem[] getItems() {
        return BalanceLineChartActivity.loadAccountItems(this.activity);
    }
}
