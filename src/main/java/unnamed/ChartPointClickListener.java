/*
 * Applies a currency chosen in the filter drawer to a BalanceLineChartActivity: the position picks
 * an ID from the list, any account choice is cleared, both labels are refreshed and the filter
 * change is signalled.
 */
package unnamed;

import com.vj.money.ux.reports.BalanceLineChartActivity;

import java.util.List;

public class ChartPointClickListener implements FilterDrawerListener {

    public final BalanceLineChartActivity activity;
    public final List items;

    public ChartPointClickListener(BalanceLineChartActivity balanceLineChartActivity, List currencyIDs) {
      activity = balanceLineChartActivity;
      items = currencyIDs;
    }

    @Override
    public void onItemSelected(int position) {
      // The list must hold Long values for this cast.
      activity.currencyId = (Long) items.get(position);
      activity.updateCurrencyLabel();
      activity.accountIds = null;
      activity.updateAccountsLabel();
      activity.notifyFilterChanged();
    }
  }
