/*
 * Lists transactions with multi-selection. A long press toggles a row; a tap opens the row for
 * editing when nothing is selected, or toggles it when a selection exists. For category
 * assignment, the chosen ids are kept in selectedIds while a category list screen runs under
 * request code 41. When that screen returns OK, onActivityResult writes the chosen category to
 * those ids and then clears them.
 */
package com.vj.money.ux.frag;

import static java.lang.Boolean.TRUE;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.vj.bills.ui.categories.CatListActivity;
import com.vj.moneya.R;

import java.util.List;

import javax.inject.Inject;

import unnamed.AppComponent2;
import unnamed.AppUtils;
import unnamed.BaseSelectableListFragment;
import unnamed.BaseTabActivity;
import unnamed.IconFontApplier;
import unnamed.TransactionDao;
import unnamed.TxListActionCallback;
import unnamed.TxListAdapter;

public class TxListFragment extends BaseSelectableListFragment<TxListFragment, TxListActionCallback, SimpleCursorAdapter, BaseTabActivity>
		implements AdapterView.OnItemLongClickListener {
	@Inject
	public IconFontApplier rowBinder;
	@Inject
	public AppComponent2 database;
	/**
	 * Holds the ids between assignCategory and the matching result; it is set to null once they
	 * are applied.
	 */
	public List<Long> selectedIds;

	@Override
	public SimpleCursorAdapter createListAdapter() {
		final String[] columns = {"txDate", "txContId", "txAmt", "txNotes"};
		final int[] keys = {R.id.txRowTextDate, R.id.txRowTextViewPayee, R.id.txRowTextViewAmt, R.id.txRowTextDesc};
		// Binds date, payee, amount and notes columns by position to the row views of tx_row2.
		final SimpleCursorAdapter adapter = new TxListAdapter(this, R.layout.tx_row2, null, columns, keys, R.id.txRowLinearLayoutTop, this.rowBinder);
		return adapter;
	}

	@Override
	public int getEmptyTextResId() {
		return R.string.tx_list_empty;
	}

	@Override
	public TxListActionCallback createSelectionState() {
		return new TxListActionCallback(this);
	}

	/** Tap and hold the item will toggle behavior */
	@Override
	public boolean onItemLongClick(AdapterView<?> adp, View v, int pos, long id) {
		toggleSelection(pos);
		// Returns true to consume the long press, so it is not also handled as a tap.
		return TRUE;
	}

	@Override
	public double getItemAmount(int pos) {
		// Reads the amount by querying the transaction again by its row id, not from the adapter's
		// cursor.
		final long id = getListAdapter().getItemId(pos);
		double amt;
		final AppComponent2 db = ((AppComponent2) getHostActivity().getComponent());
		final Cursor c = db.getTransactionDao().queryById(id);
		c.moveToFirst();
		amt = c.getDouble(c.getColumnIndexOrThrow("txAmt"));
		c.close();
		return amt;
	}

	@Override
	public boolean isSelectionEnabled() {
		return TRUE;
	}

	/** Tap behavior */
	@Override
	public void onListItemClick(final ListView l, final View v, final int position, final long id) {
		// Edit when not in multiselect
		final TxListActionCallback selection = getItemAdapter();
		// Without an action callback, or with zero selected positions, the tap opens the entry;
		// otherwise it extends or shrinks the selection.
		if (selection == null || selection.selectedPositions.size() < 1) {
			this.callbacks.onEntry(this, id);
		} else {
			toggleSelection(position);
		}
	}

	public final void toggleSelection(final int pos) {
		final boolean toggled = !isSelected(pos);
		setItemSelected(pos, toggled);
	}

	/** Lets the user pick a category to assign to the given txs. */
	public void assignCategory(final List<Long> theIds) {
		this.selectedIds = theIds;
		final Intent i = new Intent(getActivity(), CatListActivity.class);
		i.putExtra("lsdjlksflwejflkdsm12", true);
		// A nested fragment has its parent start the picker; otherwise this fragment starts it.
		if (getParentFragment() != null) {
			getParentFragment().startActivityForResult(i, 41);
		} else {
			startActivityForResult(i, 41);
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 41 applies the category; a null or empty id list
		// makes it return early.
		if (resultCode == Activity.RESULT_OK && requestCode == 41) {
			if (this.selectedIds == null || this.selectedIds.size() == 0) return;

			// Falls back to -1 when the picker returns no category id.
			final long sCategoryId = data.getLongExtra("selectedCatId", -1);
			final TransactionDao dao = ((AppComponent2) this.database).getTransactionDao();
			dao.setCategoryForIds(this.selectedIds, sCategoryId);
			AppUtils.showToast(getHostActivity(), getHostActivity().getString(R.string.tx_multi_update_count, this.selectedIds.size()), Toast.LENGTH_SHORT);
			// Clears the list before dropping the reference, so a repeated result does nothing.
			this.selectedIds.clear();
			this.selectedIds = null;
		}
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registers the long-press handler once the list view exists.
		getListView().setOnItemLongClickListener(this);
	}
}
