/*
 * Action-mode callback for a multi-select list that handles two menu actions over the selected
 * adapter positions. Delete first shows a confirmation dialog that is given getSelectedIds, and
 * its confirm handler runs deleteSelected, which applies canDelete to each selected item.
 * Duplicate applies canDuplicate to each selected item straight away. Both actions count the items
 * whose check returns true, show a toast with that count only when it is above zero, and then end
 * the selection. Subclasses supply the adapter, the selected-ids text and the two per-item checks.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.DialogInterface;
import android.view.ActionMode;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.util.Iterator;

public abstract class ContactListActions<T extends NamedItem, LF extends ItemListFragment<?, ?, ?>>
        extends MultiSelectCallback<LF> {

    public ContactListActions(LF host) {
        super(host, LayoutRes2.contact_list_action);
    }

    public abstract boolean canDuplicate(T item);
    public abstract boolean canDelete(T item);
    public abstract ArrayAdapter<T> getAdapter();
    public abstract String getSelectedIds();

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int vid = item.getItemId();
        // Any other menu id returns false, so the click is reported as not handled.
        if (vid==ViewIds.menuContactListDelete) {
            DialogInterface.OnClickListener handler = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteSelected(ContactListActions.this);
                }
            };
            AppUtils.showConfirmDialog(getHostActivity(), handler, getSelectedIds());
        } else if (vid==ViewIds.menuContactListDuplicate) {
            ArrayAdapter<T> adapter = getAdapter();
            int created = 0;
            // Each selected position is an adapter index; for example, positions 0 and 3 with only
            // one check returning true give a toast count of 1.
            for (Integer pos : selectedPositions) {
                if (canDuplicate(adapter.getItem(pos))) created++;
            }
            if (created > 0) {
                String msg = getHostActivity().getString(R.string.records_create_multi, created);
                AppUtils.showToast(getHostActivity(), msg, Toast.LENGTH_SHORT);
            }
            finishSelection();
        } else {
            return false;
        }
        return true;
    }

    public static void deleteSelected(ContactListActions host) {
        ArrayAdapter adapter = host.getAdapter();
        int deleted = 0;
        for (Iterator iterator = host.selectedPositions.iterator(); iterator.hasNext();) {
            Integer pos = (Integer) iterator.next();
            if (host.canDelete((NamedItem)adapter.getItem(pos.intValue()))) deleted++;
        }
        if (deleted > 0) {
            String msg = host.getHostActivity().getString(R.string.records_deleted_multi, deleted);
            AppUtils.showToast(host.getHostActivity(), msg, Toast.LENGTH_SHORT);
        }
        host.finishSelection();
    }
}
