/*
 * Stores the type picked in the income/expense switch into the filter drawer fragment's itemType
 * field; nothing else happens at selection time.
 */
package unnamed;

import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.ui.frag.FilterDrawerFragment;
import com.vj.cats.ui.helper.IncomeExpenseSwitchFrag;

public class FilterDrawerTypeListener implements IncomeExpenseSwitchFrag.TypeSelectedListener {

  public final FilterDrawerFragment fragment;

  public FilterDrawerTypeListener(FilterDrawerFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onTypeSelected(AbstractItem.Type type) {
    fragment.itemType = type;
  }
}
