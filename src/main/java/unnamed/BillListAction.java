/*
 * Runs the bill list's multi-select action mode, acting on the bills at the selected list
 * positions after mapping each position to a row id through the list view. Delete and duplicate
 * first ask for confirmation, then loop over the selection, toast a count and end the selection.
 * Change category passes the ids to the fragment, and change notification opens a choice dialog
 * whose pick returns through onItemSelected to setNotifyDays. When the purchase manager reports
 * free, the category and notification items are hidden.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.DialogInterface;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
import com.vj.app.contract.Analytics;
import com.vj.app.exception.MaxBillsException;
import com.vj.bills.common.checks.InvalidCurrencyException;
import com.vj.bills.ui.helper.SmartNotifyDays;

import java.util.ArrayList;

import javax.inject.Inject;

public class BillListAction extends MultiSelectCallback<BillListFragment>
		implements FilterDrawerListener {

	@Inject
	public Analytics analytics;
	@Inject
	public ValueHolder logger;

	public BillListAction(BillListFragment fragment) {
		super(fragment, LayoutRes2.bill_list_action);
	}

	/**
	 * Counts only the bills whose deleteBill call returned true, so with 3 selected and one
	 * failing the toast shows 2; the selection then ends.
	 */
	public static void deleteBills(final BillListAction that) {
		ListView list = that.listFragment.getListView();
		final BillDao billDao = that
				.getHostActivity().getComponent().getBillDao();
		int deleted = 0;
		for (Integer pos : that.selectedPositions) {
			boolean ok = billDao.deleteBill(
					list.getItemIdAtPosition(pos));
			if (ok)
				deleted++;
		}
		AppUtils.showToast(
				that.getHostActivity(), that.getHostActivity()
						.getString(R.string.bill_deleted_multi, deleted), 0);
		that.finishSelection();
	}

	public static void duplicateBills(final BillListAction that) {
		ListView list = that.listFragment.getListView();
		final BillDao billDao = that
				.getHostActivity().getComponent().getBillDao();
		int duped = 0;
		for (Integer pos : that.selectedPositions) {
			long id = list.getItemIdAtPosition(pos);
			try {
				TimedItem bill = billDao.loadBill(id, true);
				AppComponent2 appComponent =
						that.getHostActivity().getComponent();
				// The flag is true only on the final pass, and only when every earlier copy
				// succeeded: with 3 selected it is true on the third bill only if duped is 2 by
				// then.
				long dupId = billDao.insertBill(
						bill, appComponent.getAccountId(), duped == that.selectedPositions.size()-1);
				if (dupId > 0)
					duped++;
			} catch (MaxBillsException ex) {
				ErrorToaster.show(that.getHostActivity(),
						R.string.error_max_bills_exceeded);
			} catch (InvalidCurrencyException ex) {
				String msg = ((AppSettings)that.logger).getSelectedInstanceId() + 
						", BillListAction.duplicateBills() Report to user, Error: " + ex.getMessage();
				AppUtils.logEvent(that.getHostActivity(), msg, true);
				((AnalyticsTracker) that.analytics).logError(msg, ex);
				AppUtils.showMessage(that.getHostActivity(),
						that.getHostActivity().getString(R.string.bill_duplicate_multi_error, ex.getMessage()), null);
				return;
			}
		}
		AppUtils.showToast(
				that.getHostActivity(),
				that.getHostActivity().getString(R.string.bill_duplicate_multi,
						duped), 0);
		that.finishSelection();
	}

	/**
	 * Returns true for the four handled menu items and false for any other id.
	 */
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		final int itemId = item.getItemId();
		if (itemId == ViewIds.menuBillListDelete) {
			// Delete bill items...
			DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteBills(BillListAction.this);
					((AnalyticsTracker) analytics)
							.track(Analytics.Category.ActionBar,
									Analytics.Action.Delete,
									Analytics.Label.Bills);
				}
			};
			// Nothing is deleted until the user confirms; analytics are tracked after deleteBills
			// runs.
			AppUtils.showConfirmDialog(getHostActivity(), okListener,
					getHostActivity().getString(R.string.bill_delete_multi_warn));
		} else if (itemId == ViewIds.menuBillListDuplicate) {
			// Copy bill items...
			DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					duplicateBills(BillListAction.this);
					((AnalyticsTracker) analytics)
							.track(Analytics.Category.ActionBar,
									Analytics.Action.Copy,
									Analytics.Label.Bills);
				}
			};
			AppUtils.showConfirmDialog(
					getHostActivity(),
					okListener,
					getHostActivity().getString(R.string.bill_duplicate_warn,
							selectedPositions.size()));
		} else if (itemId == ViewIds.menuBillListChangeCategory) {
			// Change/Set category for bill(s)
			final ListView list = listFragment.getListView();
			// Positions are converted to row ids before the selection ends, since the ids are what
			// the fragment receives.
			ArrayList<Long> items = new ArrayList<Long>();
			for (Integer pos : selectedPositions) {
				items.add(list.getItemIdAtPosition(pos));
			}
			((BillListFragment)listFragment).chooseCategoryForBills(items);
			finishSelection();
		} else if (itemId == ViewIds.menuBillListChangeNotification) {
			// The selection is not ended here; it stays active until a choice arrives and
			// setNotifyDays finishes.
			String[] notifyDays = listFragment.getResources().getStringArray(
					ArrayRes.notify_days);
			// The chosen index comes back in onItemSelected.
			AppUtils.showChoiceDialog(getHostActivity(), notifyDays, this);
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean onCreateActionMode(ActionMode actionmode, Menu menu) {
		super.onCreateActionMode(actionmode, menu);
		// If the purchase lookup or a menu item lookup throws, the error is logged and both items
		// stay visible; the mode is still created.
		try {
			PurchaseManager pManager = (PurchaseManager) 
					((AppComponent2) getHostActivity().getComponent()).purchaseManager;
			if (pManager.isFree()) {
				menu
						.findItem(ViewIds.menuBillListChangeCategory)
						.setVisible(false);
				menu.findItem(ViewIds.menuBillListChangeNotification).setVisible(false);
			}
		} catch (Exception ex) {
			try {
				Crashlytics.logException(ex);
			} catch (Throwable t) {
			}
		}
		return true;
	}

	@Override
	public void onItemSelected(final int dayPosition) {
		try {
			setNotifyDays(dayPosition);
		} catch (InvalidCurrencyException ex) {
			AppUtils.showToast(listFragment.getActivity(),
					listFragment.getString(R.string.error_unknown), 0);
		}
	}

	/**
	 * Maps the dialog index to a SmartNotifyDays option, writes its notifyDays into each selected
	 * bill and saves each one. The toast counts selected positions, not confirmed updates.
	 */
	public final void setNotifyDays(int notifyDayPos)
			throws InvalidCurrencyException {
		final ListView list = listFragment.getListView();
		final BillDao billDao = getHostActivity()
				.getComponent().getBillDao();
		final SmartNotifyDays selectedOption = SmartNotifyDays.byPosition(notifyDayPos);
		for (Integer pos : selectedPositions) {
			long id = list.getItemIdAtPosition(pos);
			TimedItem bill = billDao.getBill(id);
			bill.notifyDays = selectedOption.notifyDays;
			billDao.updateBill(bill, true);
		}
		AppUtils.showToast(
				getHostActivity(),
				getHostActivity().getString(R.string.bill_multi_update_count,
						selectedPositions.size()), 0);
		finishSelection();
	}

}
