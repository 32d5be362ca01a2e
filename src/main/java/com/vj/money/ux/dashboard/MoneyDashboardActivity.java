/*
 * Shows a dashboard as a pager of per-period pages, each page a MoneyBillDashboardFragment built
 * with that page's index and date range. The pager adapter's stored count for a period mixes the
 * transaction count with a value read from the bill DAO, but only when the app component reports
 * upgraded. After a delayed load, the current page's cards are refreshed, and then its neighbours
 * are refreshed. The floating action menu always gets an account button and, when upgraded, a bill
 * button too. Clicks are routed by comparing the clicked view with those two button fields.
 */
package com.vj.money.ux.dashboard;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.vj.cats.common.Period;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.vj.moneya.R;

import unnamed.AppComponent;
import unnamed.AppComponent2;
import unnamed.BaseFragmentHost;
import unnamed.DashboardFragment;
import unnamed.DateTimeRange;
import unnamed.MoneyBillDashboardFragment;
import unnamed.MoneyNavigator;
import unnamed.PeriodPagerAdapter;
import unnamed.PeriodTxCounter;
import unnamed.PurchaseManager;
import unnamed.TxListActivity;

public class MoneyDashboardActivity extends TxListActivity implements View.OnClickListener {
	public FloatingActionButton accountButton;
	public FloatingActionButton billButton;

	// ------------------ Template methods ----- > >
	@Override
	public void setupContent() {
		// Nothing
	}

	@Override
	public PeriodPagerAdapter createAdapter() {
		// Anonymous adapter that builds each page fragment and decides the per-period count the
		// pager uses.
		return new PeriodTxCounter(this) {
			@Override
			public Fragment createFragment(int i, final DateTimeRange dtRange) {
				final MoneyBillDashboardFragment frag = new MoneyBillDashboardFragment();
				// Stores the date range and page index in the fragment's arguments before the
				// fragment is handed to the pager.
				BaseFragmentHost.newArguments(frag, dtRange, i);
				return frag;
			}

			@Override
			public int readStoredCount(final Period pd, final DateTimeRange dtr) {
				// Only upgraded users get bill data merged in; for everyone else the count comes
				// from super unchanged.
				if (((AppComponent) MoneyDashboardActivity.this.getComponent()).isUpgraded()) {
					final int txCount = super.readStoredCount(pd, dtr);
					final int billCount = activity.getComponent().getBillDao().getEarliestBillDate();

					// either bills or txs is defined or some of them for the period
					if (txCount > 0 && billCount > 0) {
						// When both values are positive, the smaller one wins: txCount 7 and
						// billCount 4 give 4, and equal values give that same value.
						return (txCount >= billCount) ? billCount : txCount;
					}

					// When at most one value is positive, txCount is preferred if positive;
					// otherwise billCount is returned as read, which may itself be zero or less.
					return (txCount > 0) ? txCount : billCount;
				}

				// delegate to super if not upgraded
				return super.readStoredCount(pd, dtr);
			}
		};
	}

	@Override
	public int getTitleResId2() {
		return R.string.dashboard_title;
	}

	@Override
	public int getDrawerMenuId() {
		return R.id.drawer_menu_dashboard;
	}

	@Override
	public int getLayoutId() {
		return R.layout.budget_list_drawer;
	}

	public int getMenuResId() {
		return 0;
	}

	@Override
	public void onDelayedLoad() {
		final PeriodPagerAdapter adapter = (PeriodPagerAdapter) getViewPager().getAdapter();
		final int initPos = getViewPager().getCurrentItem();
		// refreshPage returns false when there is no adapter or no fragment at the current index,
		// so the neighbours are only refreshed once the current page exists.
		if (refreshPage(adapter, initPos)) {
			// Refresh for previous and next pages.
			refreshPage(adapter, initPos - 1);
			refreshPage(adapter, initPos + 1);
		}
	}

	@Override
	public void onBeforeReload() {
		// Nothing
	}
	// ---------------- FAB support ------------- > >

	@Override
	public void setupFabClick() {
		super.setupFabClick();
		final FloatingActionMenu fam = (FloatingActionMenu) findViewById(getFabLayoutId());
		// Upgraded users get the account button at menu index 0 and the bill button at index 2;
		// others get only the account button.
		if (((AppComponent) getComponent()).isUpgraded()) {
			fam.addMenuButton(createAccountButton(), 0);

			this.billButton = new FloatingActionButton(this);
			this.billButton.setLabelText(getString(R.string.bill_new));
			this.billButton.setColorNormalResId(R.color.d_Darkorange);
			this.billButton.setImageResource(R.drawable.ic_action_clock);
			this.billButton.setButtonSize(1);
			// The activity is the listener, so onClick tells the buttons apart by comparing the
			// view with this field.
			this.billButton.setOnClickListener(this);
			fam.addMenuButton(billButton, 2);
		} else {
			fam.addMenuButton(createAccountButton(), 0);
		}
	}

	// ------------------- PRIVATE METHODS ---------- > >
	public final boolean refreshPage(PeriodPagerAdapter adapter, int index) {
		// Returns false, doing nothing, when the adapter is null or holds no fragment at the
		// index; otherwise it refreshes that page's cards and returns true.
		if (adapter == null) return FALSE;
		final DashboardFragment frag = (DashboardFragment) adapter.getFragment(index);
		if (frag == null) return FALSE;
		frag.refreshCards();
		return TRUE;
	}

	public final FloatingActionButton createAccountButton() {
		// Each call replaces the stored field, so onClick only recognises the button made by the
		// latest call.
		this.accountButton = new FloatingActionButton(this);
		this.accountButton.setColorNormalResId(R.color.d_DarkSlateBlue);
		this.accountButton.setLabelText(getString(R.string.acct_add));
		this.accountButton.setImageResource(R.drawable.ic_action_bank);
		this.accountButton.setButtonSize(1);
		this.accountButton.setOnClickListener(this);
		return this.accountButton;
	}

	@Override
	public void onClick(View v) {
		// Compares by identity with the stored buttons; a click on any other view does nothing.
		if (v == billButton) {
			final Intent intent = new Intent(this, ((MoneyNavigator) router).getBillDetailClass());
			intent.putExtra("item_id", android.R.attr.id);
			// Opens the bill detail screen for a result using request code 10.
			startActivityForResult(intent, 10);
		} else if (v == accountButton) {
			startActivity(new Intent(this, ((MoneyNavigator) router).getAccountDetailsClass()));
		}
	}

	// ------------------ Options menu ---------- > >
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Builds the floating action button with no list view attached.
		setupFab2((ListView) null);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Only non-free users have the menu cleared and replaced with the dashboard menu; free
		// users keep whatever super adds.
		if (!((PurchaseManager) ((AppComponent2) getComponent()).purchaseManager).isFree()) {
			menu.clear();
			getMenuInflater().inflate(R.menu.dashboard_activity, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// The period item opens the period dialog and consumes the event; other items go to super.
		if (menuItem.getItemId() == R.id.menuDashboardPeriod) {
			showPeriodDialog();
			return TRUE;
		}
		return super.onOptionsItemSelected(menuItem);
	}
}
