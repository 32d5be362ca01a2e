/*
 * Category report screen that pages through periods, with one TxReportFragment per page for the
 * category id, or a single CustomRangeReportFragment2 when the period is custom. The id comes from
 * the launching or new intent and is kept across recreation in the saved state, all under one
 * extra key. For users not on the free edition, the menu opens the transaction list for the
 * current page or writes a PDF of that page's chart. provideFilter sets all types on and unlisted
 * items off.
 */
package com.vj.money.ux.reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.vj.bills.db.data.AbstractItem;
import com.vj.cats.common.Period;
import com.vj.moneya.R;

import unnamed.AppComponent2;
import unnamed.AppUtils;
import unnamed.PdfReportCallback;
import unnamed.BaseFragmentHost;
import unnamed.BaseFilteredBillsActivity;
import unnamed.CalendarFilter;
import unnamed.CustomRangeReportFragment2;
import unnamed.DateTimeRange;
import unnamed.DateUtils;
import unnamed.ErrorToaster;
import unnamed.FilterCriteria;
import unnamed.MoneyNavigator;
import unnamed.SavedReportsOpener;
import unnamed.PeriodPagerAdapter;
import unnamed.PeriodTxCounter;
import unnamed.PurchaseManager;
import unnamed.TxReportFragment;

public class TxCategoryWisePiePagerActivity extends BaseFilteredBillsActivity {
	/**
	 * Stays -1 unless the intent or saved state supplies an id; each page gets the value current
	 * when that page is created.
	 */
	public long categoryId = -1L;

	@Override
	public void initDrawer() {
		// No drawer is built: initialisation goes straight to onDataReady, and setupDrawer does
		// nothing.
		onDataReady();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (this.typeFilter == null) {
			// Defaults to PAY_WITHDRAW when the base class left the type unset.
			typeFilter = AbstractItem.Type.PAY_WITHDRAW;
		}

		Intent intent = this.getIntent();
		if (intent != null) {
			categoryId = intent.getLongExtra("sdfsdfsdf", categoryId);
		}
		// Read after the intent, so after recreation the saved id wins.
		if (savedInstanceState != null && savedInstanceState.containsKey("sdfsdfsdf")) {
			categoryId = savedInstanceState.getLong("sdfsdfsdf");
		}
	}

	@Override
	public boolean hasTypeFilter() {
		return false;
	}

	@Override
	public void setupDrawer(Bundle savedInstanceState) {
		// do nothing
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean free = ((PurchaseManager) ((AppComponent2) getComponent()).purchaseManager).isFree();
		// The report menu is inflated only for non-free users; free users get only the base menu.
		if (!free) {
			MenuInflater mi = this.getMenuInflater();
			mi.inflate(R.menu.report_menu, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// Only the field changes; pages already created keep the id they were given.
			categoryId = intent.getLongExtra("sdfsdfsdf", categoryId);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case R.id.menuTxs:
			Intent txIntent = new Intent(TxCategoryWisePiePagerActivity.this,
					((MoneyNavigator) this.billsRepository).getTxPagerClass());
			txIntent.putExtra("type", getItemType());
			// For a custom period the current page's range and query are passed on; other periods
			// pass only the type and the page position.
			if (getPeriod() == Period.CUSTOM) {
				try {
					int index = this.getViewPager().getCurrentItem();
					if (index >= 0 && this.getViewPager().getAdapter() != null) {
						PeriodPagerAdapter adapter = (PeriodPagerAdapter) this.getViewPager().getAdapter();
						// get current txReport and pass period to Tx screen.
						Fragment f = adapter.getFragment(index);
						if (f != null) {
							TxReportFragment txReportFragment = (TxReportFragment) f;
							DateTimeRange r = new DateTimeRange(DateUtils.fromCompactInt(txReportFragment.getRangeFrom()),
									DateUtils.fromCompactInt(txReportFragment.getRangeTo()));
							txIntent.putExtra("customPeriodRange", r);
							txIntent.putExtra("billsFilter", txReportFragment.buildQuery(null));

						}
					}
				} catch (Exception e) {
					// Any exception while reading the page is logged, with logging failures
					// swallowed, and the screen filter's copy() result with unlisted items
					// included is passed instead.
					try {
						Crashlytics.logException(e);
					} catch (Throwable ignored) {
						// logging failures are ignored
					}
					CalendarFilter f = this.provideFilter().copy();
					f.includeUnlisted = true;
					txIntent.putExtra("billsFilter", f);
				}
			}
			// Added for every period, giving the transaction pager the index of the page shown
			// here.
			txIntent.putExtra("viewPagerPosition", this.getViewPager().getCurrentItem());
			startActivity(txIntent);
			return true;
		case R.id.menuTXReportCreatePDF:
			boolean free = ((PurchaseManager) ((AppComponent2) getComponent()).purchaseManager).isFree();
			// The free check is repeated here; free users get a toast instead of a PDF.
			if (free) {
				ErrorToaster.show(this);
			} else {
				PeriodPagerAdapter adapter = (PeriodPagerAdapter) this.getViewPager().getAdapter();
				int index = this.getViewPager().getCurrentItem();
				if (index >= 0 && adapter != null) {
					Fragment f = adapter.getFragment(index);
					if (f != null) {
						TxReportFragment txReportFragment = (TxReportFragment) f;
						final TxReportFragment cur = txReportFragment;
						SavedReportsOpener c = new SavedReportsOpener(cur);
						// The file name template gets the page's start and end dates, decoded from
						// compact ints and formatted short.
						String name = cur.getString(R.string.tx_rpt_pdf_category_filename_template,
								DateUtils.formatShortDate(DateUtils.fromCompactInt(cur.getRangeFrom())),
								DateUtils.formatShortDate(DateUtils.fromCompactInt(cur.getRangeTo())));
						PdfReportCallback.createPdf(cur.getHostActivity(), cur.chartLayout, name, c);
					}
				}
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("sdfsdfsdf", categoryId);
	}

	@Override
	public int getLayoutId() {
		return R.layout.tx_report_drawer;
	}

	@Override
	public int getTitleResId2() {
		boolean free = ((PurchaseManager) ((AppComponent2) getComponent()).purchaseManager).isFree();
		if (free) {
			return R.string.tx_list_title;
		} else {
			return R.string.menu_txs_cat_report;
		}
	}

	@Override
	public FilterCriteria provideFilter() {
		// Sets these two fields on the shared botFilter on every call and returns that same
		// object.
		this.botFilter.includeUnlisted = false;
		this.botFilter.allTypes = true;
		return this.botFilter;
	}

	@Override
	public PeriodPagerAdapter createAdapter() {
		// a custom period gets a single page
		if (getPeriod() == Period.CUSTOM) {
			// One page at offset 0, so a custom range is never paged.
			return new PeriodPagerAdapter(this) {
				@Override
				public Fragment createFragment(int position, DateTimeRange range) {
					CustomRangeReportFragment2 txReportFragment = new CustomRangeReportFragment2();
					BaseFragmentHost.newArguments(txReportFragment, range, position);
					return txReportFragment;
				}

				@Override
				public int getCount() {
					return 1;
				}

				@Override
				public int computeOffset(Period period, DateTimeRange selectedPeriod) {
					return 0;
				}
			};
		} else {
			return new PeriodTxCounter(this) {
				@Override
				public Fragment createFragment(int position, DateTimeRange range) {
					final long catId = TxCategoryWisePiePagerActivity.this.categoryId;
					TxReportFragment fragment2 = new TxReportFragment();
					// The arguments from newArguments get the category id added under the same key
					// used for the intent and the saved state.
					BaseFragmentHost.newArguments(fragment2, range, position).putSerializable("sdfsdfsdf",
							Long.valueOf(catId));
					return fragment2;
				}
			};
		}
	}
}
