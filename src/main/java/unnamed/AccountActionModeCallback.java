/*
 * Gives the account list a multi-select action mode using the transaction list action menu; clicks
 * on its items are consumed and do nothing.
 */
package unnamed;

import android.view.ActionMode;
import android.view.MenuItem;

import com.vj.money.ux.account.AccountListFragment;
import com.vj.moneya.R;

public class AccountActionModeCallback extends MultiSelectCallback<AccountListFragment> {
    public AccountActionModeCallback(AccountListFragment fragment) {
        super(fragment, R.menu.tx_list_action_menu);
    }

    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return true;
    }
}
