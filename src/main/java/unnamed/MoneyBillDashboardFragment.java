/*
 * Supplies the dashboard's currency presenter and chooses which cards appear.
 */
package unnamed;

import android.view.View;

import com.vj.money.ux.dashboard.MoneyBillDashboardCard;
import com.vj.moneya.R;

public class MoneyBillDashboardFragment extends DashboardFragment {

	@Override
    public CurrencyFilterView<? extends DashboardFragment> createPresenter(View rootView) {
		return new ReportCursorLoader<>(this, rootView, R.id.dashboardTextViewCurrency);
	}

	@Override
    public RowBinder[] getCards() {
		boolean upgraded =  getPresenter().isUpgraded();
		// Upgraded users get every MoneyBillDashboardCard value; others get only the summary and
		// the expense and income charts.
		if (upgraded) {
			return MoneyBillDashboardCard.values();
		}
        return new MoneyBillDashboardCard[]{MoneyBillDashboardCard.TxsSummary,
                MoneyBillDashboardCard.PlotChartByExpenses,
				MoneyBillDashboardCard.PlotChartByIncome};
	}

}
