/*
 * Extends the shared filter drawer with transaction-only controls: an accounts label that opens a
 * multi-choice dialog, and an ignore-transfers switch. The FilterCriteria given to setFilter is
 * the state that every method reads and writes through getFilter. Currency selections either clear
 * the account filter or fill it with the ids of every account in the checked currencies. After
 * showFilter or applyFilter, refreshViews copies the filter state back into the switch and the
 * accounts label. The payable and receivable labels depend on the kind of host listener.
 */
package com.vj.money.ux.frag;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import android.database.Cursor;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.ui.CalendarBill;
import com.vj.bills.ui.frag.FilterDrawerFragment;
import com.vj.money.ux.reports.TxCategoryWisePiePagerActivity;
import com.vj.moneya.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import unnamed.AppComponent2;
import unnamed.CalendarFilter;
import unnamed.BillsPagerActivity;
import unnamed.FilterDrawerCallbacks;
import unnamed.LabelItem;
import unnamed.MultiChoiceDialog;
import unnamed.SwitchChangeListener;
import unnamed.FilterCriteria;

/** Filter for txs and tx categories */
public class FilterDrawerFragmentTxs extends FilterDrawerFragment {
	/**
	 * Wraps the switch so that user toggles write into the filter; refreshViews calls reset on it
	 * before setting the switch from the filter.
	 */
	public SwitchChangeListener ignoreTransferListener;
	public TextView accountsText;
	@Inject
	public AppComponent2 database2;
	/**
	 * Null until setFilter is called, and getFilter returns it directly, so all filter reads
	 * depend on setFilter having run first.
	 */
	public FilterCriteria filterState;

	@Override
	public int getPayableLabel() {
		// Bills pager and calendar hosts show payable and receivable; every other host shows
		// expense and income.
		return ((listener instanceof BillsPagerActivity) || (listener instanceof CalendarBill)) ? R.string.payable : R.string.expense;
	}

	@Override
	public int getReceivableLabel() {
		return ((listener instanceof BillsPagerActivity) || (listener instanceof CalendarBill)) ? R.string.receivable : R.string.income;
	}

	@Override
	public void bindViews() {
		super.bindViews();

		this.accountsText = (TextView) findClickableView(R.id.filter_accounts);
		this.ignoreTransferSwitch.setVisibility(View.VISIBLE);
		this.ignoreTransferSwitch.setText(R.string.prefTitleIgnoreTransferTick);
		// A user change updates both the switch and the filter's ignoreTransfers flag.
		this.ignoreTransferListener = new SwitchChangeListener(this.ignoreTransferSwitch) {
			@Override
			public void onUserChanged(final CompoundButton buttonView, final boolean bl) {
				setIgnoreTransfers(FilterDrawerFragmentTxs.this, bl);
			}
		};

		// TX menu layout
		rootView.findViewById(R.id.fragment_filter_tx).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(final View clickedView) {
		// The accounts label opens the account picker; all other views keep the base behaviour.
		if (clickedView == accountsText) {
			final FilterDrawerCallbacks c = new FilterDrawerCallbacks(this);
			new MultiChoiceDialog(getActivity(), c, R.string.filter_account_title).show();
		} else {
			super.onClick(clickedView);
		}
	}

	/** Application logic **/
	@Override
	public void updateCurrencies(final LabelItem[] accounts) {
		super.updateCurrencies(accounts);

		// Stays true when accounts is null, is empty or has nothing checked, meaning no currency
		// narrows the accounts.
		boolean allAccounts = TRUE;
		if (accounts != null && accounts.length != 0) {
			for (LabelItem acct : accounts) {
				if (acct.checked) {
					allAccounts = FALSE;
					break;
				}
			}
		}

		// With no currency chosen, the account picker is shown again and accountIds is set to
		// null, so the label reads all accounts.
		if (allAccounts) {
			this.accountsText.setVisibility(View.VISIBLE);
			setSelectedAccounts(null);
			updateAccountsLabel(getFilter().accountIds);
		} else {
			// With currencies chosen, the picker is hidden and accountIds is rebuilt from scratch:
			// checked currency keys with accounts 3 and 8 give [3, 8].
			this.accountsText.setVisibility(View.GONE);
			final FilterCriteria filter = getFilter();
			filter.accountIds = new ArrayList<Long>();
			for (LabelItem acct : accounts) {
				if (acct.checked) {
					final Cursor c = database2.getAccountDao().queryAccountsByCurrency(acct.key, FALSE, database2.getAccountId());
					for (boolean hasRow = c.moveToFirst(); hasRow; hasRow = c.moveToNext()) {
						filter.accountIds.add(c.getLong(c.getColumnIndexOrThrow("_id")));
					}
					// Each currency's cursor is closed before the next currency is queried.
					c.close();
				}
			}
		}
	}

	public final void updateAccountsLabel(final List<Long> accountNames) {
		// Null or empty means all accounts, shown unstyled; otherwise the label shows the size of
		// the filter's accountIds list.
		if (accountNames == null || accountNames.size() == 0) {
			styleLabel(this.accountsText, FALSE, getString(R.string.filter_accounts_all));
		} else {
			styleLabel(this.accountsText, TRUE, getString(R.string.filter_accounts_count, getFilter().accountIds.size()));
		}
	}

	public final void setSelectedAccounts(final LabelItem[] selectedValues) {
		// A null or empty selection clears the account filter to null, which the label treats as
		// all accounts.
		if (selectedValues == null || selectedValues.length == 0) {
			getFilter().accountIds = null;
		} else {
			// Reuses the filter's existing list after clearing it and keeps only checked keys:
			// keys 1, 2 and 5 with 1 and 5 checked give [1, 5].
			final List<Long> selectedItems = getFilter().accountIds == null ? new ArrayList<Long>() : getFilter().accountIds;
			selectedItems.clear();

			final int size = selectedValues.length;
			for (int i = 0; i < size; ++i) {
				final LabelItem itemValue = selectedValues[i];
				if (itemValue.checked) selectedItems.add(itemValue.key);
			}
			getFilter().accountIds = selectedItems;
		}
		updateAccountsLabel(getFilter().accountIds);
	}

	public static void onAccountsSelected(final FilterDrawerFragmentTxs frag, final LabelItem[] selectedValues) {
		frag.setSelectedAccounts(selectedValues);
	}

	/**** UI methods ****/
	@Override
	public void setFilter(CalendarFilter filter) {
		// The filter must be a FilterCriteria; any other CalendarFilter throws ClassCastException.
		this.filterState = (FilterCriteria) filter;
	}

	public final void refreshViews() {
		this.ignoreTransferListener.reset();
		// Sets the switch from the filter state so that it matches the filter being shown.
		this.ignoreTransferSwitch.setChecked(getFilter().ignoreTransfers);

		// Disable for categories - Using both Tx and category
		if (getActivity() instanceof TxCategoryWisePiePagerActivity) {
			this.ignoreTransferSwitch.setVisibility(View.GONE);
		} else {
			this.ignoreTransferSwitch.setVisibility(View.VISIBLE);
		}

		// Text fields
		updateAccountsLabel(getFilter().accountIds);
		// A non-empty payee filter hides the account picker.
		if (getFilter().payeeIds != null && getFilter().payeeIds.size() != 0) {
			this.accountsText.setVisibility(View.GONE);
		} else {
			this.accountsText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showFilter(final CalendarFilter filter) {
		super.showFilter(filter);
		refreshViews();
	}

	@Override
	public Cursor queryItems() {
		// The drawer's selectable items are currencies, which updateCurrencies then maps to
		// accounts.
		return database2.getCurrencyDao().queryCurrencies();
	}

	@Override
	public FilterCriteria getFilter() {
		return this.filterState;
	}

	@Override
	public void applyFilter(CalendarFilter filter, AbstractItem.Type filterType, TypeSelection isFilterActive) {
		super.applyFilter(filter, filterType, isFilterActive);
		refreshViews();
	}

	public static void setIgnoreTransfers(final FilterDrawerFragmentTxs frag, final boolean checked) {
		// Keeps the switch and the filter's flag in step.
		frag.ignoreTransferSwitch.setChecked(checked);
		frag.getFilter().ignoreTransfers = checked;
	}
}
