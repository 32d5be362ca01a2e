/*
 * Multi-select action callback for the budget list that uses the bill list action menu and reports
 * every item click as handled.
 */
package unnamed;

import android.view.ActionMode;
import android.view.MenuItem;

import com.vj.money.ux.budget.BudgetListFragment;
import com.vj.moneya.R;

public class BudgetActionCallback extends MultiSelectCallback<BudgetListFragment> {

    public BudgetActionCallback(BudgetListFragment fragment) {
        super(fragment, R.menu.bill_list_action);
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
        return true;
    }
}
