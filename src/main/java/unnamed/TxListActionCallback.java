/*
 * Handles the contextual action bar for rows selected in a transaction list. Delete and duplicate
 * run only after a confirmation dialog. Export writes the selected transactions to CSV, reconcile
 * marks each one reconciled, and change-category hands the ids to the fragment. Selected list
 * positions are turned into row ids through the list view when the action runs. Export, reconcile
 * and change-category are hidden for free users, and export checks again when clicked. Duplicating
 * a transfer copies both linked legs and points each new leg's createdAt at the other.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.vj.bills.db.datax.TxType;
import com.vj.cats.common.exception.MaxTxsExceptions;
import com.vj.money.ux.frag.TxListFragment;
import com.vj.moneya.R;

import java.util.ArrayList;
import java.util.List;

public class TxListActionCallback extends MultiSelectCallback<TxListFragment> {

	public TxListActionCallback(TxListFragment listFragment) {
		super(listFragment);
	}

	@Override
	public int getMenuResId() {
		return R.menu.tx_list_action_menu;
	}

	public final AppComponent2 getComponent() {
		return getHostActivity().getComponent();
	}

    @Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu){
		super.onCreateActionMode(mode, menu);
        try {
            // Any failure here, such as a missing menu item or a component of the wrong type, is
            // logged and every menu item stays visible.
            if (((PurchaseManager) ((AppComponent2) getComponent()).purchaseManager).isFree()){
                menu.findItem(R.id.menuTxListExport).setVisible(false);
                menu.findItem(R.id.menuTxListReconcile).setVisible(false);
				menu.findItem(R.id.menuTxListChangeCategory).setVisible(false);
            }
        } catch (Exception e) { try{
				// A failure while logging is swallowed so the action mode still starts.
				Crashlytics.logException(e);
			}
			catch (Throwable ignored) {}
        }
		// Returning true lets the action mode start.
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

		int i = item.getItemId();
		// Deletion runs only when the user confirms the dialog.
		if (i == R.id.menuTxListDelete) {//START
			DialogInterface.OnClickListener action = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteSelected(TxListActionCallback.this);
				}
			};

			String message = getHostActivity().getString(R.string.tx_delete_warn);
			AppUtils.showConfirmDialog(getHostActivity(), action, message);
		}//END

		else if (i == R.id.menuTxListDuplicate) {//START
			DialogInterface.OnClickListener action = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						duplicateSelected(TxListActionCallback.this);
					} catch (MaxTxsExceptions e) {
						ErrorToaster.show(getHostActivity(), R.string.error_max_txs_exceeded);
					}
				}
			};

			// The selection size fills in the warning text, e.g. 3 selected rows put 3 into the
			// message.
			int count = selectedPositions.size();
			String message = getHostActivity().getString(R.string.tx_duplicate_warn, count);
			AppUtils.showConfirmDialog(getHostActivity(), action, message);
		}//END

		else if (i == R.id.menuTxListExport) {

			// Checks the free tier again at click time and shows an error instead of exporting.
			if (((PurchaseManager) ((AppComponent2) getHostActivity().getComponent()).purchaseManager).isFree()) {
				ErrorToaster.show(getHostActivity());
			} else {
				ListView listView = listFragment.getListView();
				final TransactionDao mDaoTransactions =  ((AppComponent2)getComponent()).getTransactionDao();
				final BudgetDao mDaoSession =  ((AppComponent)getComponent()).getSessionModule();

				TxCsvExporter exporter = new TxCsvExporter(getHostActivity(), mDaoTransactions, mDaoSession);

				List<Long> ids = new ArrayList<>(selectedPositions.size());
				for (int position : selectedPositions) {
					// Positions are mapped to row ids through the list's adapter at this moment.
					final long itemId = listView.getItemIdAtPosition(position);
					ids.add(itemId);
				}
				try {
					exporter.exportTxs(ids);
				} catch (Exception e) {
					AppUtils.showMessage(getHostActivity(), getHostActivity().getString(R.string.error_unknown), null);
					// The user sees the message first, then the failure is logged.
					try {
						Crashlytics.logException(e);
					} catch (Throwable ignored) {}
				}
			}
		}

		else if (i == R.id.menuTxListReconcile) {
			ListView listView = listFragment.getListView();
			final TransactionDao mDaoTransactions = ((AppComponent2)getComponent()).getTransactionDao();

			for (int position : selectedPositions) {
				final long itemId = listView.getItemIdAtPosition(position);
				// Marks each row one at a time; unlike delete, duplicate and change-category, this
				// branch does not call finishSelection.
				mDaoTransactions.markReconciled(itemId);
			}
		}

		else if (i == R.id.menuTxListChangeCategory) {
			ListView listView = listFragment.getListView();

			ArrayList<Long> ids = new ArrayList<>();
			for (int position : selectedPositions) {
				final long itemId = listView.getItemIdAtPosition(position);
				ids.add(itemId);
			}

			listFragment.assignCategory(ids);
			finishSelection();
		}

		else {
			// Returning false tells the framework this item was not handled.
			return false;
		}

		return true;
	}


	/**
	 * Loads each selected transaction and deletes it. A failure on one row is logged and skipped,
	 * so the remaining rows are still processed.
	 */
	public static void deleteSelected(TxListActionCallback callback) {
		int count;

		ListView listV = callback.listFragment.getListView();
		final TransactionDao mDaoTransactions = ((AppComponent2)callback.getHostActivity().getComponent()).getTransactionDao();
		count = 0;
		// count goes up only for rows that were loaded and deleted. The toast therefore reports
		// the deletions made.
		for (int position : callback.selectedPositions) {
			final long itemId = listV.getItemIdAtPosition(position);
			try{
				Transaction2 tx = mDaoTransactions.loadTransaction(itemId, false);
				if (tx != null) {
					mDaoTransactions.delete(tx);
					count++;
				}
			}
			catch (Exception e){
				try {
					Crashlytics.logException(e);
				} catch (Throwable ignored) {}
			}
		}
		String message = callback.getHostActivity().getString(R.string.tx_delete_multi, count);
		AppUtils.showToast(callback.getHostActivity(), message, Toast.LENGTH_SHORT);
		callback.finishSelection();
	}

    /**
     * A MaxTxsExceptions thrown by a DAO call leaves the loop partway through, and the toast and
     * finishSelection are then skipped.
     */
    public static void duplicateSelected(TxListActionCallback callback) throws MaxTxsExceptions {
        ListView listV = callback.listFragment.getListView();
        final TransactionDao mDaoTransactions = ((AppComponent2)callback.getComponent()).getTransactionDao();
        int i = 0;
		int pos = 0;
		boolean lastItem;

        for (int position : callback.selectedPositions) {
            final long itemId = listV.getItemIdAtPosition(position);
            Transaction2 tx = mDaoTransactions.loadTransaction(itemId, true);
			// pos counts every selected position, including those skipped below, so lastItem is
			// true only in the final pass, e.g. with 3 selected, passes 1 and 2 give false and
			// pass 3 gives true.
			lastItem = ++pos == callback.selectedPositions.size();
			if (tx == null) {
				continue;
			}
			tx.id = 0;

			if (tx.type3 == TxType.Transfer){
				Transaction2 txFrom;
				Transaction2 txTo;
				// For a transfer, createdAt holds the paired leg's id. A positive amount marks the
				// receiving leg, so the other leg is loaded as the sender; otherwise the reverse
				// applies.
				if (tx.amount > 0) {
					txTo = tx;
					txFrom = mDaoTransactions.getTransaction(tx.createdAt);
				} else {
					txFrom = tx;
					txTo = mDaoTransactions.getTransaction(tx.createdAt);
				}
				txFrom.id = 0;
				txTo.id = 0;

				// Inserts the sending leg first to get its new id and stores that id in the
				// receiving leg's createdAt. It then inserts the receiving leg and updates the
				// sending leg with the receiving leg's new id, so each copy points at the other.
				txFrom.id = mDaoTransactions.insertTransaction(txFrom, ((AppComponent2)callback.getComponent()).getAccountId(), false);
				txTo.createdAt = txFrom.id;
				txTo.id = mDaoTransactions.insertTransaction(txTo, ((AppComponent2)callback.getComponent()).getAccountId(), false);
				txFrom.createdAt = txTo.id;
				mDaoTransactions.updateTransaction(txFrom, callback.getComponent().getAccountId(), lastItem);

				i+=2;//adding 2 items to the db
			}
			else {
				tx.id = mDaoTransactions.insertTransaction(tx, ((AppComponent2)callback.getComponent()).getAccountId(), lastItem);
				i++;//adding 1 item to the db
			}
        }
        // The count is of inserted rows, so a transfer counts as 2, e.g. one transfer plus one
        // expense reports 3.
        String message = callback.getHostActivity().getString(R.string.tx_duplicate_multi, i);
        AppUtils.showToast(callback.getHostActivity(), message, Toast.LENGTH_SHORT);
        callback.finishSelection();
    }
}
