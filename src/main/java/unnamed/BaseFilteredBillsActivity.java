/*
 * Drives a period-paged list of bills filtered by criteria and item type, with the current filter
 * held in botFilter and typeFilter. The filter comes from the launching intent on a fresh start or
 * from the saved bundle on restore, is written back to that bundle on save, and is replaced
 * whenever the filter drawer reports a choice. Applying a new filter re-runs the range on the
 * visible page and its neighbours, and when data is ready the activity pushes the current filter
 * back into the drawer so the two stay in step.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.ui.frag.FilterDrawerFragment;
import com.vj.cats.common.Period;
import com.vj.moneya.R;

import javax.inject.Inject;

/**
 * Paged bills list with a filter drawer that filters by criteria and item type.
 */
public abstract class BaseFilteredBillsActivity extends TxListActivity
		implements FilterDrawerFragment.FilterListener {

	@Inject public DependencyHolder billsRepository;
	public FilterCriteria botFilter;
	public AbstractItem.Type typeFilter = null;

	@Override
	public void setupContent() {

	}

	@Override
	public void onDelayedLoad() {
		// The cast assumes the pager holds a PeriodPagerAdapter; preloadPage tolerates a null
		// adapter.
		PeriodPagerAdapter adapter = (PeriodPagerAdapter) getViewPager().getAdapter();
		final int currentItem = getViewPager().getCurrentItem();

		// Loads the pages on either side of the current one too; at page 0 the call with -1 is
		// skipped by preloadPage.
		preloadPage(currentItem - 1, adapter);
		preloadPage(currentItem, adapter);
		preloadPage(currentItem + 1, adapter);
	}

	@Override
	public void onBeforeReload() {}

	@Override
	public void setupViewPager() {
		// Both branches build the pager the same way; only the tabs differ, hidden for a custom
		// period and shown otherwise.
		if (getPeriod() == Period.CUSTOM) {
			super.setupViewPager();
			getTabLayout().setVisibility(View.GONE);
		} else {
			super.setupViewPager();
			getTabLayout().setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDataReady() {
		FilterDrawerFragment fragment = (FilterDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.filter_drawer);
		fragment.applyFilter(botFilter, typeFilter, FilterDrawerFragment.TypeSelection.ONE_ONLY);
	}

	@Override
	public void onFilterApplied(CalendarFilter criteria, AbstractItem.Type type) {
		// This cast runs outside the try, so the drawer must report a FilterCriteria or the method
		// throws before reloading.
		botFilter = (FilterCriteria) criteria;
		typeFilter = type;
		try {
			onDelayedLoad();
		} catch (Exception e) {
			try {
				Crashlytics.logException(e);
			} catch (Throwable ignored) {}
		}
	}

	@Override
	public void refreshData() {
		// Resets to an empty criteria before the superclass reloads, so a refresh drops any filter
		// chosen earlier.
		botFilter = new FilterCriteria();
		super.refreshData();
	}

	public AbstractItem.Type getDefaultType() {
		return AbstractItem.Type.PAY_WITHDRAW;
	}

	@Override
	public final AbstractItem.Type getItemType() {
		return typeFilter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keys read on restore are the same ones written in onSaveInstanceState.
		if (savedInstanceState == null) {
			readIntent(getIntent());
		} else {
			typeFilter = (AbstractItem.Type) savedInstanceState.getSerializable("type");
			botFilter = (FilterCriteria) savedInstanceState.getSerializable("billsFilter");
		}
		final RatePromptTask task = new RatePromptTask(this);
		runTask(task);
	}


	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		readIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menuListFilter) {
			toggleDrawer();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean hasTypeFilter() {
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("type", typeFilter);
		outState.putSerializable("billsFilter", botFilter);
	}

	@Override
	public Period[] getPeriods() {
		return BillsPagerActivity.PERIODS2;
	}

	@Override
	public int getSavedPosition() {
		return getPeriod().ordinal();
	}

	@Override
	public abstract PeriodPagerAdapter createAdapter();

	@Override
	public MenuItemBinder getSpinnerHelper() {
		// Free users get no period spinner; the component and its purchaseManager are cast to
		// their concrete types to check this.
		return ((PurchaseManager) ((AppComponent2) getComponent()).purchaseManager).isFree() ? null : getPeriodSpinnerHelper();
	}

	@Override
	public FilterCriteria provideFilter() {
		return botFilter;
	}

	public final void preloadPage(int i, PeriodPagerAdapter adapter) {
		// Negative indices and a null adapter are skipped; an index past the last page is not
		// checked here, and any exception from the lookup or applyRange is logged to Crashlytics
		// and swallowed so one page cannot stop the others from loading.
		if (i >= 0 && adapter != null) {
			try {
				AbstractRangeFragment fragment = (AbstractRangeFragment) adapter.getFragment(i);
				fragment.applyRange();
			} catch (Exception e) {
				try {
					Crashlytics.logException(e);
				} catch (Throwable ignored) {}
			}
		}
	}

	public final void readIntent(Intent intent) {
		// Defaults are set first, so a missing intent, missing extras or a missing key each leave
		// the empty criteria and getDefaultType in place.
		botFilter = new FilterCriteria();
		typeFilter = getDefaultType();
		if (intent == null) {
			return;
		}
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		if (bundle.containsKey("billsFilter")) {
			botFilter = (FilterCriteria) intent.getSerializableExtra("billsFilter");
		}
		if (bundle.containsKey("type")) {
			typeFilter = (AbstractItem.Type) bundle.getSerializable("type");
		}
	}
}
