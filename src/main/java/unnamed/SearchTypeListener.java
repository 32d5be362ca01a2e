/*
 * Reacts to the income/expense switch on the transaction search screen by clearing any list
 * selection, storing the chosen type on the activity and refreshing its data.
 */
package unnamed;

import com.vj.bills.db.data.AbstractItem;
import com.vj.cats.ui.helper.IncomeExpenseSwitchFrag;
import com.vj.money.ux.TxSearchActivity;

public class SearchTypeListener implements IncomeExpenseSwitchFrag.TypeSelectedListener {

  public final TxSearchActivity activity;

  public SearchTypeListener(TxSearchActivity txSearchActivity) {
    this.activity = txSearchActivity;
  }

  @Override
  public void onTypeSelected(AbstractItem.Type type) {
    // The list fragment may not exist yet, so clearing is skipped then.
    if (activity.txListFragment != null)
      activity.txListFragment.clearSelection();
    activity.txType = type;
    activity.refreshData();
  }

}
