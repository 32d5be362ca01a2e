/*
 * Supplies the group list's duplicate and delete actions, which call straight into the session
 * module's group storage, along with a warning string and the list adapter used by the shared list
 * actions.
 */
package unnamed;

import com.vj.moneya.R;
import android.widget.ArrayAdapter;

import com.vj.bills.ui.contacts.GroupListFragment;

public class GroupDeleteHelper extends ContactListActions<LocalItem, GroupListFragment> {
	public GroupDeleteHelper(GroupListFragment fragment) {
		super(fragment);
	}

	@Override
	public boolean canDuplicate(LocalItem value) {
		final LocalItem item = (LocalItem) value;
		final ContactDataDao dao = getHostActivity().getComponent().getSessionModule();
		// The copy gets id 0 and the original's name, with the original set as its parent. It
		// counts as duplicated only when the insert returns an id above 0.
		LocalItem i = new LocalItem(0L, item.name);
		i.setParent(item);
		return dao.insertGroup(i, getHostActivity().getCurrentId()) > 0L;
	}

	@Override
	public boolean canDelete(LocalItem value) {
		final LocalItem item = (LocalItem) value;
		return getHostActivity().getComponent().getSessionModule()
				.deleteGroup(item);
	}

	@Override
	public String getSelectedIds() {
		// Returns the group delete warning text, not a list of ids.
		return getHostActivity().getString(R.string.group_delete_warn);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ArrayAdapter<LocalItem> getAdapter() {
		return listFragment.listAdapter;
	}
}
