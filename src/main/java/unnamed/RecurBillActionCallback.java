/*
 * Contextual action mode callback for the recurring bill list, built on the multi-select base with
 * the bill_list_action menu; each action item click is reported as handled, and nothing else is
 * done here.
 */
package unnamed;

import android.view.ActionMode;
import android.view.MenuItem;

import com.vj.bills.ui.frag.RecurBillConfListFragment;

public class RecurBillActionCallback extends MultiSelectCallback<RecurBillConfListFragment> {
    public RecurBillActionCallback(final RecurBillConfListFragment recurBillConfListFragment) {
        super(recurBillConfListFragment, LayoutRes2.bill_list_action);
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        boolean isHandled = true;
        return isHandled;
    }
}
