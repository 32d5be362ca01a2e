/*
 * Supplies the label-specific steps for the shared copy and delete list actions: the confirmation
 * text, the list adapter of LabelListFragment, and the database calls that copy or delete one
 * label.
 */
package unnamed;

import com.vj.moneya.R;
import android.widget.ArrayAdapter;

import com.vj.bills.ui.labels.LabelListFragment;

/**
 * Handle copy/delete in {@link com.vj.bills.ui.labels.LabelListFragment}
 */
public class LabelCopyDeleteAction extends ContactListActions<Label, LabelListFragment> {

	public LabelCopyDeleteAction(LabelListFragment activity) {
		super(activity);
	}

	@Override
	public String getSelectedIds() {
		LabelListFragment f = listFragment;
		return f.getString(R.string.label_delete_warning);
	}

	@Override
	public ArrayAdapter<Label> getAdapter() {
		LabelListFragment f = listFragment;
		return f.listAdapter;
	}

	@Override
	public boolean canDuplicate(Label selectedItem) {
		// The copy keeps name and colour; the -1 id is replaced by the inserted row's id, and
		// success means that id is positive.
		Label label = (Label) selectedItem;
		Label newLabel = new Label(-1, label.name);
		newLabel.color = label.color;
		long accountId = getHostActivity().getComponent().getAccountId();
		newLabel.id = getHostActivity().getComponent().getSessionModule().insertLabel(newLabel, accountId);
		return newLabel.id > 0;
	}

	@Override
	public boolean canDelete(Label selectedItem) {
		Label label = (Label) selectedItem;
		return getHostActivity().getComponent().getSessionModule().deleteLabel(label);
	}
}
