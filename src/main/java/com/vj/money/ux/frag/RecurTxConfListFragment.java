/*
 * Lists recurring transaction rules in a selectable list, using a RecurConfActionCallback for
 * selection and a RecurListAdapter that shows payee, amount and interval columns.
 */
package com.vj.money.ux.frag;

import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.vj.money.ux.RecurTxConfListActivity;
import com.vj.moneya.R;

import unnamed.BaseSelectableListFragment;
import unnamed.RecurConfActionCallback;
import unnamed.RecurListAdapter;

public class RecurTxConfListFragment extends BaseSelectableListFragment<RecurTxConfListFragment, RecurConfActionCallback, SimpleCursorAdapter, RecurTxConfListActivity> {
	// ---------------- Template methods ------ > >
	@Override
	public RecurConfActionCallback createSelectionState() {
		return new RecurConfActionCallback(this);
	}

	@Override
	public SimpleCursorAdapter createListAdapter() {
		// Columns map to views by position, so both arrays must keep the same order and length.
		final String[] columns = {"rpContId", "rpAmt", "rpInterval"};
		final int[] keys = {R.id.recurListRowTextPayee, R.id.recurListRowTextAmt, R.id.recurListRowTextDue};
		final SimpleCursorAdapter adapter = new RecurListAdapter(getHostActivity(), null, columns, keys, 0);
		return adapter;
	}

	@Override
	public int getEmptyTextResId() {
		return R.string.recurtx_list_empty;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Single-choice mode is set again on every resume.
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}
}
