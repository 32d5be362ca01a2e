/*
 * Contextual action mode callback for the recurring transaction configuration list. It hands the
 * bill list action menu resource to MultiSelectCallback.
 */
package unnamed;

import android.view.ActionMode;
import android.view.MenuItem;

import com.vj.money.ux.frag.RecurTxConfListFragment;
import com.vj.moneya.R;

public class RecurConfActionCallback extends MultiSelectCallback<RecurTxConfListFragment>{

    public RecurConfActionCallback(RecurTxConfListFragment owner){
        super(owner, R.menu.bill_list_action);
    }

    // Called when the user selects a contextual menu item
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Reports every item as handled without acting on it, so the click goes no further.
        return true;
    }
}
