/*
 * Balance trend report: a line chart filtered by one currency, an optional set of that currency's
 * accounts and a switch that sets the chart fragment's includeEmpty flag. Its setupPeriodTypes
 * does not call the base version and instead sets up a currency selector, an accounts selector and
 * the switch. Each filter change copies the switch state, currency id and account ids into the
 * BillReportLinePage fragment and then calls setType(null) on it. Currencies come from a cursor
 * shown in a single-choice dialog, and two static helpers load the account choices and apply a
 * returned selection.
 */
package com.vj.money.ux.reports;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.vj.bills.db.data.AbstractItem;
import com.vj.cats.common.ComparisonPeriod4Line;
import com.vj.cats.common.exception.NoDataException;
import com.vj.moneya.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppComponent2;
import unnamed.AppUtils;
import unnamed.BillReportLinePage;
import unnamed.PeriodOption;
import unnamed.ChartDataCallback;
import unnamed.ChartPointClickListener;
import unnamed.LabelItem;
import unnamed.MultiChoiceDialog;
import unnamed.ReportBarChartFragment;

public class BalanceLineChartActivity extends TxPeriodWiseLineActivity implements OnCheckedChangeListener {
	/**
	 * Bundle key for the switch state saved in onSaveInstanceState and read into
	 * suppressCheckEvent in onCreate.
	 */
	private static final String XX = "XX";

	// Currency selector and Accounts selection. Switch selector.
	public TextView currencyText;
	public TextView accountsText;
	public Switch separateLinesSwitch;

	public long currencyId;
	/**
	 * Null or empty means every account of the currency, as the accounts label shows; otherwise
	 * only the checked ids from the accounts dialog.
	 */
	public List<Long> accountIds;

	@Override
	public ReportBarChartFragment attachChartFragment() {
		BillReportLinePage billReportBarChart = new BillReportLinePage();
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.add(R.id.bill_report_bar_frag, billReportBarChart);
		trans.commit();
		return billReportBarChart;
	}

	@Override
	public PeriodOption[] getPeriodValues() {
		return ComparisonPeriod4Line.values();
	}

	@Override
	public void setupPeriodTypes() {
		currencyText = findView(R.id.balance_report_currency_selector, currencyText);
		accountsText = findView(R.id.balance_report_accounts_selector, accountsText);
		bindViews();
		separateLinesSwitch = (Switch) findViewById(R.id.balance_report_separate_lines);
		// Check changes go to onCheckedChanged, which passes them on unless one event is being
		// suppressed.
		separateLinesSwitch.setOnCheckedChangeListener(this);
	}

	@Override
	public void updateTypeButtons() {
		updateCurrencyLabel();
		updateAccountsLabel();
		// Copies the same three filter values as notifyFilterChanged but does not call setType
		// afterwards.
		BillReportLinePage bl = (BillReportLinePage) this.chartFragment;
		bl.includeEmpty = separateLinesSwitch.isChecked();
		bl.periodId = currencyId;
		bl.selectedIds = this.accountIds;
	}

	public final String getCurrencyName() {
		// A NoDataException is logged, with any logging failure swallowed, and rethrown unchecked,
		// so each label update fails when the currency has no code.
		try {
			AppComponent2 comp = getComponent();
			return comp.getCurrencyDao().getCurrencyCode(currencyId);
		} catch (NoDataException e) {
			try {
				Crashlytics.logException(e);
			} catch (Throwable ignored) {
				// logging failures are ignored
			}
			throw new RuntimeException("Error: " + e.getMessage(), e);
		}
	}

	public final void updateAccountsLabel() {
		String txt;
		// Example: three ids give the selected-accounts string with the currency name and 3; null
		// or none give the all-accounts string with only the name.
		if (accountIds == null || accountIds.size() == 0) {
			txt = getString(R.string.acct_rpt_balance_accounts_all, getCurrencyName());
		} else {
			String currName = getCurrencyName();
			txt = getString(R.string.acct_rpt_balance_accounts_selected, currName, accountIds.size());
		}
		accountsText.setText(txt);
	}

	public final void notifyFilterChanged() {
		BillReportLinePage bl = (BillReportLinePage) this.chartFragment;

		bl.includeEmpty = separateLinesSwitch.isChecked();
		bl.periodId = currencyId;
		bl.selectedIds = this.accountIds;
		// All three fields are written before setType(null) is called, so that call sees the new
		// filter.
		this.chartFragment.setType((AbstractItem.Type) null);
	}

	public final void updateCurrencyLabel() {
		String currName = getCurrencyName();
		currencyText.setText(getString(R.string.acct_rpt_balance_currency, currName));
	}

	public boolean suppressCheckEvent;

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// The flag is consumed by one event: the first check change after it is set is skipped and
		// later ones call notifyFilterChanged.
		if (this.suppressCheckEvent) {
			this.suppressCheckEvent = false;
		} else {
			notifyFilterChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if (currencyText == v) {
			// Open the currency selector dialog
			AppComponent2 cmp = getComponent();
			Cursor currencyCursor = cmp.getCurrencyDao().getCurrencySpinnerCursor();
			// items and account_ids are filled in cursor order, so dialog position i maps to the
			// currency id at index i.
			String[] items = new String[currencyCursor.getCount()];
			List<Long> account_ids = new ArrayList<>();
			int index = 0;
			// Stays 0 when the current currency is not in the cursor. Example: rows with ids 5, 7
			// and 9 and currencyId 7 give selectedIndex 1.
			int selectedIndex = 0;
			if (currencyCursor.moveToFirst()) {
				do {
					items[index] = currencyCursor.getString(currencyCursor.getColumnIndexOrThrow("currSpinnerItem"));
					long currId = currencyCursor.getLong(currencyCursor.getColumnIndexOrThrow("_id"));
					if (currId == this.currencyId) { // store index for currently
														// selected
														// currency.
						selectedIndex = index;
					}
					account_ids.add(index, currId);
					++index;
				} while (currencyCursor.moveToNext());
			}
			// Closed before the dialog opens, since every needed value is already in the two
			// lists.
			currencyCursor.close();
			AppUtils.showChoiceDialog(this, getString(R.string.select_currency), items, selectedIndex,
					new ChartPointClickListener(this, account_ids));
		} else if (accountsText == v) {
			// Open the Accounts multi-selector dialog
			ChartDataCallback l = new ChartDataCallback(this);
			new MultiChoiceDialog(this, l, R.string.filter_account_title).show();
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppComponent2 cmp2 = this.component;
		currencyId = cmp2.getCurrencyDao().getDefaultIsMultiCurr();
		if (savedInstanceState != null) {
			// True only if the switch was checked when the state was saved.
			this.suppressCheckEvent = savedInstanceState.getBoolean(XX, false);
		} else {
			this.suppressCheckEvent = false;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the switch's checked state under XX, or false when the switch was never looked up.
		super.onSaveInstanceState(outState);
		// prevents calling notifyFilterChanged 2nd time on configuration change
		// (eg Rotation)
		outState.putBoolean(XX, separateLinesSwitch != null && separateLinesSwitch.isChecked());
	}

	@Override
	public int getTitleResId2() {
		return R.string.acct_rpt_balance_screen_title;
	}

	@Override
	public int getLayoutId() {
		return R.layout.account_balance_report;
	}

	public static void applyAccountSelection(BalanceLineChartActivity cur, LabelItem[] items) {
		cur.applyAccounts(items);
	}

	public final void applyAccounts(LabelItem[] items) {
		// No items resets the selection to null; otherwise the list is refilled with the checked
		// keys. Example: A checked, B unchecked, C checked give [A, C]; none checked leaves an
		// empty list, which the label treats as all.
		if (items == null || items.length == 0) {
			this.accountIds = null;
		} else {
			if (this.accountIds == null) {
				this.accountIds = new ArrayList<>();
			}
			accountIds.clear();
			for (int i = 0; i < items.length; i++) {
				LabelItem item = items[i];
				if (item.checked) {
					accountIds.add(item.key);
				}
			}
		}
		// Relabels first, then passes the new ids to the chart fragment.
		updateAccountsLabel();
		notifyFilterChanged();
	}

	public static LabelItem[] loadAccountItems(BalanceLineChartActivity cur) {
		AppComponent2 cmp2 = cur.component;
		// Queries the current currency's accounts; each becomes a LabelItem, pre-checked when its
		// id is already in accountIds.
		Cursor c = cmp2.getAccountDao().queryAccountsByCurrency(cur.currencyId, false,
				cur.getCurrentId());
		LabelItem[] items;
		// An empty result gives a zero-length array; the cursor is closed on both paths.
		if (c.getCount() == 0) {
			c.close();
			items = new LabelItem[0];
		} else {
			items = new LabelItem[c.getCount()];
			int i = 0;
			if (c.moveToFirst()) {
				do {
					long id = c.getLong(c.getColumnIndexOrThrow("_id"));
					String label = c.getString(c.getColumnIndexOrThrow("aName"));
					boolean selected = cur.accountIds == null ? false : cur.accountIds.contains(id);
					items[i] = new LabelItem(id, label, selected);
					++i;
				} while (c.moveToNext());
			}
			c.close();
		}
		return items;
	}
}
