/*
 * Activity that pages through account totals, one page per currency, with an "all currencies" page
 * first when there is more than one. It runs as a plain list, as a chooser that returns
 * "selectedAcctId" when the caller passed "selectionModeTitle", or as widget setup when an app
 * widget id arrives. The chosen account id from the spinner overrides the current id when the
 * pages are built and the position is restored. The open page and the favorites filter are kept in
 * preferences, so they survive pauses and restarts. Account, transaction and attachment changes
 * trigger reloads.
 */
package com.vj.money.ui;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.vj.app.contract.Analytics;
import com.vj.app.contract.DataChangeObserver;
import com.vj.cats.common.ComparisonPeriod4Line;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.vj.money.ux.account.AccountListFragment;
import com.vj.money.ux.reports.BalanceLineChartActivity;
import com.vj.money.ux.widget.WidgetAccountBalance;
import com.vj.moneya.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountPagerAdapter;
import unnamed.AccountTotalsFragment;
import unnamed.AnalyticsTracker;
import unnamed.AppComponent2;
import unnamed.AppPreferences;
import unnamed.BaseSelectableListFragment;
import unnamed.TitleProvider;
import unnamed.ErrorToaster;
import unnamed.FragmentPagerAdapterBase;
import unnamed.MenuItemBinder;
import unnamed.MoneyNavigator;
import unnamed.PurchaseManager;
import unnamed.ResultCallback;
import unnamed.TitledChoice;
import unnamed.TxListActivity;

public class AccountList extends TxListActivity implements ResultCallback, View.OnClickListener {
	/**
	 * Persisted under "viewActive23wek" and read back in onCreate.
	 */
	public boolean favoritesOnly;
	public List<TitledChoice> accounts;
	public FloatingActionButton addButton;
	/**
	 * Stays INVALID_APPWIDGET_ID unless the launch intent carries a widget id; any other value
	 * switches on widget mode.
	 */
	public int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	// main list
	@Override public void setupContent() { }
	@Override public int getLayoutId() { return R.layout.budget_list_drawer;}
	public void initDependencies() { }
	@Override public int getDrawerMenuId() { return R.id.drawer_menu_account; }
	/**
	 * In selection mode the caller's "selectionModeTitle" extra is used, defaulting to the account
	 * title.
	 */
	@Override public int getTitleResId2() {
		return (isSelectionMode())? getIntent().getIntExtra("selectionModeTitle", R.string.tx_account) : R.string.menu_accts;
	}
	
	/**
	 * Adds the add-account button at the top of the floating menu; its clicks arrive in onClick.
	 */
	@Override
	public void setupFabClick() {
		super.setupFabClick();
		
		FloatingActionMenu menu = (FloatingActionMenu) findViewById(getFabLayoutId());
		
		addButton = new FloatingActionButton(this);
		addButton.setColorNormalResId(R.color.d_DarkSlateBlue);
		addButton.setLabelText(getString(R.string.acct_add));
		addButton.setImageResource(R.drawable.ic_action_bank);
		addButton.setButtonSize(1);
		addButton.setOnClickListener(this);
		menu.addMenuButton(addButton, 0);
	}
	public boolean isSelectionMode() { return isWidgetMode() || hasSelectionModeExtra(); }
	/**
	 * Stores the picked id, which then wins over getCurrentId() in getSavedPosition, createAdapter
	 * and getEffectiveAccountId.
	 */
	@Override public void onItemSelected(TitledChoice c) {
		selectedAccountId = c.id;
		reloadData();
	}
	
	public void onFragmentAttached() {
		
	}
	
	@Override
	public void onClick(View view) {
		if (addButton == view) {
			startActivity(new Intent(this, router.getAccountDetailsClass()));
			((AnalyticsTracker )analytics).track(Analytics.Category.Options, Analytics.Action.Display, Analytics.Label.Account);
		}
	}
	
	public final void updateFavoriteMenuItem(MenuItem fav) {
		if (favoritesOnly) {
			fav.setIcon(R.drawable.ic_action_favorite);
			fav.setTitle(R.string.acct_menu_filter_off);
		} else {
			fav.setIcon(R.drawable.ic_action_favorite_not);
			fav.setTitle(R.string.acct_menu_filter_favorite);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.acct_list_menu, menu);
		
		// The first item of acct_list_menu is taken to be the favorites toggle.
		MenuItem fav = menu.getItem(0);
		updateFavoriteMenuItem(fav);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.menuAccountBalances) {
			// Free users get an error toast instead of the 30-day balance chart.
			if (((PurchaseManager )((AppComponent2 )getComponent()).purchaseManager).isFree()) {
				ErrorToaster.show(this);
			} else {
				Intent intent = new Intent(this, BalanceLineChartActivity.class);
				intent.putExtra("comparisonPeriod", ComparisonPeriod4Line.DAY_WISE_30DAYS);
				startActivity(intent);
			}
		} else if (itemId == R.id.menuAccountFavorites) {
			// Flips the filter, saves it, updates the icon and title, then reloads the visible
			// pages.
			favoritesOnly = !this.isFavoritesOnly();
			final SharedPreferences.Editor ed = ((AppPreferences )this.settings).getPreferences().edit();
			ed.putBoolean("viewActive23wek", favoritesOnly);
			ed.apply();
			updateFavoriteMenuItem(item);
			refreshData();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupFab2((ListView )null);
		
		// Builds the initial page list for the current id; createAdapter rebuilds it later.
		accounts = loadAccounts(getCurrentId());
		viewPagerPosition = ((AppPreferences )settings).getPreferences().getInt("currentPageIndexaasdf", 0);
		favoritesOnly = ((AppPreferences )settings).getPreferences().getBoolean("viewActive23wek", false);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
	}
	
	/**
	 * Rereads the page saved by onPause, since the field may be stale by the time tabs are
	 * restored.
	 */
	@Override
	public void restoreTabPosition() {
		// update the value again
		this.viewPagerPosition = ((AppPreferences )settings).getPreferences().getInt("currentPageIndexaasdf", 0);
		super.restoreTabPosition();
	}

	@Override
	public void onPause() {
		// Saves the open page so onResume and restoreTabPosition can return to it.
		int selectedPage = getViewPager().getCurrentItem();
		final SharedPreferences.Editor ed = ((AppPreferences )settings).getPreferences().edit();
		ed.putInt("currentPageIndexaasdf", selectedPage);
		ed.apply();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		viewPagerPosition = ((AppPreferences )settings).getPreferences().getInt("currentPageIndexaasdf", 0);
	}

	/**
	 * getExtras() returns null when the intent has no extras; that case lands in the catch and
	 * yields false.
	 */
	public boolean hasSelectionModeExtra() {
		try {
			return getIntent().getExtras().containsKey("selectionModeTitle");
		} catch (Exception ignore) {
		}
		return false;
	}

	public boolean isWidgetMode() {
		return widgetId != AppWidgetManager.INVALID_APPWIDGET_ID;
	}
	
	public long selectedAccountId;
	
	/**
	 * Returns the tab index whose id equals the effective account id, or -1 when there is no
	 * spinner or no match; with tabs [-1, 5, 7] and id 7 it returns 2.
	 */
	@Override
	public int getSavedPosition() {
		if (getSpinnerHelper() == null) {
			return -1;
		}
		TitleProvider[] cs = getSpinnerHelper().items.getTabs();
		long id = (selectedAccountId > 0) ? selectedAccountId : getCurrentId();
		for (int i = 0; i < cs.length; i++) {
			if (id == ((TitledChoice) cs[i]).id) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * A spinner is offered only in selection mode, when "noInstanceChange" is not set and more
	 * than one currency exists.
	 */
	@Override
	public MenuItemBinder getSpinnerHelper() {
		if (isSelectionMode()) {
			boolean modeless = false;
			try {
				modeless = getIntent().getBooleanExtra("noInstanceChange", false);
			} catch (Exception ignore) {
			}
			if (!modeless && ((AppComponent2 )getComponent()).getCurrencyDao().getCurrencyCount() > 1) {
				return getAccountSpinnerHelper();
			}
		}
		return null;
	}

	// pager adapter
	@Override
	public void setupViewPager() {
		if (getViewPager() == null) {
			super.setupViewPager();
		} else {
			super.setupViewPager();
			// With a single page the tab strip is hidden.
			if (accounts.size() == 1) {
				getTabLayout().setVisibility(View.GONE);
			} else {
				getTabLayout().setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Reloads the page list on every call, so the adapter and the accounts field always match in
	 * size and order.
	 */
	@Override
	public AccountPagerAdapter createAdapter() {
		if (isSelectionMode()) {
			if (selectedAccountId > 0) {
				accounts = loadAccounts(selectedAccountId);
			} else {
				accounts = loadAccounts(getCurrentId());
			}
		} else {
			accounts = loadAccounts(getCurrentId());
		}
		return new AccountPagerAdapter(this, accounts);
	}
	
	@Override
	public void onDataChanged2(DataChangeObserver.EventType type, DataChangeObserver.Operation op, Object oldValue, Object updatedValue) {
		// Account edits rebuild the pages, while transaction and attachment edits only request a
		// reload.
		if (type == DataChangeObserver.EventType.ACCOUNT) {
			reloadData();
		} else if ((type == DataChangeObserver.EventType.TRANSACTION || type == DataChangeObserver.EventType.ATTACHMENT)) {
			requestReload();
		}
	}
	@Override
	public void onResult(Object result) {
		AccountListFragment alf = (AccountListFragment )result;
		onFragmentAttached();
	}
	/**
	 * Reads the cursor's current row into a page titled with its currency code; a row that fails
	 * to read is logged and skipped.
	 */
	public final void addAccountFromCursor(List<TitledChoice> newAccounts, Cursor cursor) {
		try {
			int idx = cursor.getColumnIndexOrThrow("_id");
			long id = cursor.getLong(idx);
			idx = cursor.getColumnIndexOrThrow("currCode");
			final String currCode = cursor.getString(idx);
			final String title = getString(R.string.acct_list_xxx_Accounts, currCode);
			TitledChoice tc = new TitledChoice(id, title);
			newAccounts.add(tc);
		} catch (Exception e) {
			try {
				Crashlytics.logException(e);
			} catch (Throwable ignore) {
			}
		}
	}
	/**
	 * One row gives one page; otherwise an "all currencies" entry with id -1 comes first, then one
	 * page per row. With zero rows the single read is at an invalid position, throws inside
	 * addAccountFromCursor, and the list holds only the -1 entry.
	 */
	public final List<TitledChoice> loadAccounts(long accountId) {
		List<TitledChoice> newAccounts = new ArrayList<TitledChoice>();
		Cursor cursor = getComponent().getCurrencyDao().queryCurrenciesFor(accountId);
		cursor.moveToFirst();
		if (cursor.getCount() == 1) {
			addAccountFromCursor(newAccounts, cursor);
		} else {
			TitledChoice tc = new TitledChoice(-1L, getString(R.string.acct_list_all_currencies));
			newAccounts.add(tc);
			do {
				addAccountFromCursor(newAccounts, cursor);
			} while (cursor.moveToNext());
		}
		cursor.close();
		cursor = null;
		return newAccounts;
	}
	public List<TitledChoice> getAccounts() {
		return accounts;
	}
	
	@Override
	public void refreshData() {
		FragmentPagerAdapterBase pagerAdapter = (FragmentPagerAdapterBase) getViewPager().getAdapter();
		int selectedPage = getViewPager().getCurrentItem();
		// Refreshes the open page and its neighbours; a negative index is skipped by
		// refreshPageAt.
		this.refreshPageAt(selectedPage - 1, pagerAdapter);
		this.refreshPageAt(selectedPage,     pagerAdapter);
		this.refreshPageAt(selectedPage + 1, pagerAdapter);
	}

	public final void refreshPageAt(int selectedPage, FragmentPagerAdapterBase pagerAdapter) {
		if (selectedPage >= 0 && pagerAdapter != null) {
			Fragment fragment = pagerAdapter.getFragment(selectedPage);
			if (fragment != null) {
				AccountTotalsFragment ftf = (AccountTotalsFragment) fragment;
				// The pager position indexes the accounts list directly, relying on createAdapter
				// having built the pages from that same list.
				ftf.loadAccount(accounts.get(selectedPage));
			}
		}
	}
	
	public final long getEffectiveAccountId() {
		return (selectedAccountId > 0)? selectedAccountId : getCurrentId();
	}
	public final boolean isFavoritesOnly() {
		return favoritesOnly;
	}

	/**
	 * In widget mode the picked id is saved under "acctappwidget_" plus the widget id, the widget
	 * is redrawn and the id is returned. In selection mode the id is returned as "selectedAcctId".
	 * Otherwise the tap does nothing here.
	 */
	@Override
	public void onEntry(BaseSelectableListFragment alf, long id) {
		Intent result = new Intent();
		if (isWidgetMode()) {
			WidgetAccountBalance.getPrefix();
			String key = "acctappwidget_" + widgetId;
			((AppPreferences )settings).putLong(key, id);
			WidgetAccountBalance.updateWidget(this, AppWidgetManager.getInstance(this),
					this.widgetId);
			result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.widgetId);
		} else if (hasSelectionModeExtra()) {
			result.putExtra("selectedAcctId", id);
		} else {
			return;
		}
		setResult(RESULT_OK, result);		
		finish();
	}
	
	
}
