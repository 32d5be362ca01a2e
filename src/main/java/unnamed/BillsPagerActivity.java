/*
 * Pages bill lists by period (day, week, month, year, custom) and filters them through a filter
 * drawer. Its two pieces of state, billsFilter and type, come from the launching intent or from
 * saved instance state. They are pushed into the drawer when data is ready and replaced whenever
 * the drawer applies a filter. After each change, onDelayedLoad asks the current page and its two
 * neighbours to reapply their range; subclasses supply the pager adapter.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.ui.frag.FilterDrawerFragment;
import com.vj.cats.common.Period;

/**
 * Displays bills list based on selected filters.
 */
public abstract class BillsPagerActivity extends DrawerActivity implements FilterDrawerFragment.FilterListener {

  public static final Period[] PERIODS2 = {
      Period.DAY, Period.WEEK, Period.MONTH, Period.YEAR, Period.CUSTOM};
  public CalendarFilter billsFilter;
  public AbstractItem.Type type = null;

  /**
   * Populates the fragments.
   */
  @Override
  public void onDelayedLoad() {
    // populateFragmentAt skips a negative position, so on the first page only two fragments are
    // asked.
    int position;
    PeriodPagerAdapter adapter = (PeriodPagerAdapter) getViewPager().getAdapter();
    position = getViewPager().getCurrentItem();
    populateFragmentAt(position - 1, adapter);
    populateFragmentAt(position, adapter);
    populateFragmentAt(position + 1, adapter);
  }

  @Override
  public void setupViewPager() {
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
    FilterDrawerFragment fragment = (FilterDrawerFragment) getSupportFragmentManager().findFragmentById(ViewIds.filter_drawer);
    // Hands the current filter and type to the drawer, allowing just one type to be selected.
    fragment.applyFilter(provideFilter(), type, FilterDrawerFragment.TypeSelection.ONE_ONLY);
  }

  @Override
  public void onFilterApplied(CalendarFilter filter, AbstractItem.Type type) {
    this.billsFilter = filter;
    this.type = type;
    // The visible pages reload with the new filter straight away.
    onDelayedLoad();
  }

  @Override
  public void refreshData() {
    // The filter is reset to an empty CalendarFilter before the base reload runs.
    billsFilter = new CalendarFilter();
    super.refreshData();
  }

  @Override
  public void onBeforeReload() {

  }

  @Override
  public boolean hasTypeFilter() {
    return true;
  }

  @Override
  public CalendarFilter provideFilter() {
    return billsFilter;
  }

  public AbstractItem.Type defaultType() {
    return AbstractItem.Type.PAY_WITHDRAW;
  }

  @Override
  public final AbstractItem.Type getItemType() {
    return type;
  }

  @Override
  public abstract PeriodPagerAdapter createAdapter();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A fresh start reads the intent. A recreated activity restores the saved type and filter
    // instead, keeping any filter applied since launch.
    if (savedInstanceState == null) {
      readIntent(getIntent());
    } else {
      this.type = (AbstractItem.Type) savedInstanceState.getSerializable("type");
      this.billsFilter = (CalendarFilter) savedInstanceState.getSerializable("billsFilter");
    }
    RatePromptTask rateApp = new RatePromptTask(this);
    runTask(rateApp);
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    readIntent(intent);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable("type", type);
    outState.putSerializable("billsFilter", billsFilter);
  }

  @Override
  public Period[] getPeriods() {
    return PERIODS2;
  }

  @Override
  public int getSavedPosition() {
    // The saved pager position is the current period's enum ordinal.
    return getPeriod().ordinal();
  }

  @Override
  public MenuItemBinder getSpinnerHelper() {
    AppComponent2 component = (AppComponent2) getComponent();
    PurchaseManager purchased = (PurchaseManager) component.purchaseManager;
    // Returns null for the free tier, so no period spinner helper is offered there.
    if (purchased.isFree())
      return null;
    return getPeriodSpinnerHelper();
  }

  public final void populateFragmentAt(int position, PeriodPagerAdapter adapter) {
    // Negative positions and a missing adapter are ignored. A fragment that is present must be an
    // AbstractRangeFragment, or the cast fails.
    if (position < 0 || adapter == null)
      return;
    Fragment fragment = adapter.getFragment(position);
    String msg = getClass().getName() + " populateFragmentAt: " + position;
    if (fragment != null) {
      ((AbstractRangeFragment) fragment).applyRange();
    }
  }

  public final void readIntent(Intent intent) {
    // Defaults are set first, so an intent without extras, including one delivered through
    // onNewIntent, resets the filter to an empty one and the type to defaultType.
    this.billsFilter = new CalendarFilter();
    this.type = defaultType();
    if (intent == null) {
      return;
    }
    Bundle b = intent.getExtras();
    if (b == null)
      return;

    if (b.containsKey("billsFilter")) {
      this.billsFilter = (CalendarFilter) intent.getSerializableExtra("billsFilter");
    }
    if (b.containsKey("type"))
      type = (AbstractItem.Type) b.getSerializable("type");
  }

}
