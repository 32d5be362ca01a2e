/*
 * Dialog list listener that maps the clicked index to a ListSortOrder and dismisses the dialog. It
 * then passes the order to the drawer fragment twice: through SortOrderListener and through
 * applySortOrder.
 */
package unnamed;

import android.content.DialogInterface;

import com.vj.app.common.ListSortOrder;
import com.vj.bills.ui.frag.FilterDrawerFragment;

public class SortOrderClickListener2 implements DialogInterface.OnClickListener {

    public final FilterDrawerFragment drawerFragment;

    public SortOrderClickListener2(FilterDrawerFragment fragment) {
        drawerFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The index is used directly as the enum ordinal, so the dialog's items must follow
        // ListSortOrder.values() order.
        ListSortOrder order = ListSortOrder.values()[which];
        dialog.dismiss();
        ((SortOrderListener) drawerFragment).onSortOrderSelected(order);
        drawerFragment.applySortOrder(order);
    }
}
