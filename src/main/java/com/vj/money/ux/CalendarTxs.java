/*
 * Shows transactions on a calendar: the selected day, or the whole month in month mode, is loaded
 * into a TxListTotalFrag list with totals, narrowed by the current FilterCriteria. The filter
 * drawer, the calendar's day checks and the totals all use that same filter, so applying a new one
 * refreshes the calendar view and reloads the list. A floating action menu offers expense, income,
 * transfer and bill-payment entry, hides while the list scrolls down and reappears on scrolling
 * up, and tapping a row opens its transaction details.
 */
package com.vj.money.ux;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;

import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.datax.TxDetailType;
import com.vj.bills.ui.frag.FilterDrawerFragment;
import com.github.clans.fab.FloatingActionMenu;
import com.vj.money.service.AppUsageService;
import com.vj.money.ux.frag.FilterDrawerFragmentTxs;
import com.vj.money.ux.frag.TxListFragment;
import com.vj.money.ux.frag.TxListTotalFrag;
import com.vj.moneya.R;

import javax.inject.Inject;

import roboguice.RoboGuice;

import unnamed.AdapterLoaderCallbacks;
import unnamed.AppComponent;
import unnamed.AppComponent2;
import unnamed.CalendarFilter;
import unnamed.CalendarFragment;
import unnamed.DateUtils;
import unnamed.DependencyHolder;
import unnamed.FilterableSource;
import unnamed.FilterCriteria;
import unnamed.AppUtils;
import unnamed.ListLoaderCallbacks;
import unnamed.MoneyNavigator;
import unnamed.BaseSelectableListFragment;
import unnamed.PurchaseManager;
import unnamed.ResultCallback;
import unnamed.TxSumLoader;
import unnamed.TypedItemsLoader;

public class CalendarTxs extends CalendarFragment<TxListFragment> implements ResultCallback<TxListFragment>,
        FilterDrawerFragment.FilterListener {

    /**
     * Cast to MoneyNavigator wherever an activity class or intent for transaction screens is
     * needed.
     */
    @Inject
    public DependencyHolder navigator;
    /**
     * Created and member-injected on the first call to getAdapter2, then reused.
     */
    public TxSumLoader injectionHelper;
    public FloatingActionMenu fabMenu;

    /**
     * Each button is wired only if the current layout contains it.
     */
    public void initViews() {
        View fab = findViewById(R.id.money_fab_add_expense);
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openTxDetail(CalendarTxs.this, TxDetailType.Expense);
                }
            });
        }
        fab = findViewById(R.id.money_fab_add_income);
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openTxDetail(CalendarTxs.this, TxDetailType.Income);
                }
            });
        }
        fab = findViewById(R.id.money_fab_fund_transfer);
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = ((MoneyNavigator) navigator).createTxDetailIntent(CalendarTxs.this);
                    startActivity(intent);
                }
            });
        }
        fab = findViewById(R.id.money_fab_bill_payment);
        if (fab != null) {
            // Bill payment requires isFree() to be false and the component to be upgraded;
            // otherwise the button is hidden.
            if (!((PurchaseManager) ((AppComponent2) getComponent()).purchaseManager).isFree()
                    && ((AppComponent) getComponent()).isUpgraded()) {
                fab.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        AppUtils.openTxDetail(CalendarTxs.this, TxDetailType.BillPayment);
                    }
                });
            } else {
                fab.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDataReady() {
        // Hands the active filter to the drawer so it starts from the same criteria; the drawer
        // fragment must be a FilterDrawerFragmentTxs or the cast fails.
        FilterDrawerFragmentTxs frag = (FilterDrawerFragmentTxs) getSupportFragmentManager().findFragmentById(R.id.filter_drawer);
        frag.setFilter(getFilter2());
    }

    @Override
    public boolean hasEventsBetween(int start, int end) {
        // True when at least one transaction matching the filter falls between start and end.
        long result = getComponent().getTransactionDao().countFiltered(null, getFilter2(), start, end);
        return result > 0L;
    }

    @Override
    public Bundle getLoaderArgs() {
        Bundle b = new Bundle();
        // Month mode spans the selected month's first to last day, day 1 to day 30 for a 30-day
        // month; otherwise both bounds are the selected day, as compact ints from DateUtils.
        if (monthMode) {
            b.putInt("fromdt", DateUtils.toCompactInt(selectedDate.dayOfMonth().withMinimumValue()));
            b.putInt("todt", DateUtils.toCompactInt(selectedDate.dayOfMonth().withMaximumValue()));
        } else {
            b.putInt("fromdt", DateUtils.toCompactInt(selectedDate));
            b.putInt("todt", DateUtils.toCompactInt(selectedDate));
        }
        b.putSerializable("filter", getFilter2());
        return b;
    }

    @Override
    public FilterableSource getAdapter2() {
        if (injectionHelper == null) {
            injectionHelper = new TxSumLoader();
            RoboGuice.getInjector(this).injectMembers(injectionHelper);
        }
        return injectionHelper;
    }

    @Override
    public int getLoaderId() {
        return TypedItemsLoader.nextId;
    }

    @Override
    public AdapterLoaderCallbacks<?> createLoader() {
        // The callbacks feed the list fragment's own adapter, so getListFragment must return a
        // TxListFragment.
        ListLoaderCallbacks listLoaderCallbacks = new ListLoaderCallbacks(this, ((TxListFragment) getListFragment())
                .listAdapter);
        return listLoaderCallbacks;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUsageService.markAppUsed(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tx_list_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.menuTxs) {
            startActivity(new Intent(this, ((MoneyNavigator) navigator).getTxPagerClass()));
            return true;
        }
        // The filter item toggles the drawer and still returns super's result rather than true.
        if (itemId == R.id.menuListFilter) {
            toggleDrawer();
        }
        return super.onOptionsItemSelected(item);
    }

    public static int getScrollPosition(CalendarTxs calendarTxs) {
        return calendarTxs.lastScrollPosition;
    }

    @Override
    public final void setupFab(ListView listView) {
        fabMenu = findView(getFabLayoutId(), fabMenu);
        // The menu button starts hidden without animation and is shown by the runnable posted 100
        // ms later.
        fabMenu.hideMenuButton(false);
        initViews();
        if (listView != null) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                }
                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                    int current = getScrollPosition(CalendarTxs.this);
                    // Scrolling down (first visible row past the last recorded one) hides the
                    // menu, scrolling up shows it, and no change leaves it; with 3 recorded and 5
                    // now it hides, and 5 becomes the new reference.
                    if (firstVisibleItem > current) {
                        fabMenu.hideMenuButton(true);
                    } else if (firstVisibleItem < current) {
                        fabMenu.showMenuButton(true);
                    }
                    lastScrollPosition = firstVisibleItem;
                }
            });
        }
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fabMenu.showMenuButton(true);
                // Show and hide animations are attached only after this first reveal.
                fabMenu.setMenuButtonShowAnimation(
                        AnimationUtils.loadAnimation(getBaseContext(), R.anim.show_from_bottom));
                fabMenu.setMenuButtonHideAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.hide_to_bottom));
            }
        }, 100L);
    }

    @Override
    public FilterCriteria getFilter2() {
        return (FilterCriteria) super.getFilter2();
    }

    @Override
    public void onFabClick() {
    }

    @Override
    public TxListTotalFrag createListFragment() {
        // Returns the fragment found by id R.id.fragment_tx_list_total; onRangeChanged calls this
        // again to reach that list.
        return findFragment(R.id.fragment_tx_list_total, TxListTotalFrag.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.calendar_main_tx;
    }

    @Override
    public FilterCriteria createDefaultFilter() {
        return new FilterCriteria();
    }

    @Override
    public int getTitleResId2() {
        return R.string.tx_list_title;
    }

    @Override
    public int getDrawerMenuId() {
        return R.id.drawer_menu_txs_calender;
    }

    @Override
    public int getFabLayoutId() {
        return R.id.money_fab_add_menu;
    }

    @Override
    public CalendarFilter provideFilter() {
        return null;
    }

    @Override
    public AbstractItem.Type getItemType() {
        return null;
    }

    @Override
    public void onRangeChanged(int from, int to) {
        TxListTotalFrag txFrag = createListFragment();
        // Totals are recomputed for the new range with the current filter.
        txFrag.updateTotalsForFilter(null, getFilter2(), from, to);
    }

    @Override
    public void onEntry(BaseSelectableListFragment fragment, long id) {
        Intent intent = new Intent(this, ((MoneyNavigator) navigator).getTxDetailsClass());
        intent.putExtra("item_id", id);
        // Request code 10, with the row id passed as "item_id".
        startActivityForResult(intent, 10);
    }

    @Override
    public boolean shouldRefresh(DataChangeObserver.EventType eventType) {
        // Only TRANSACTION change events trigger a refresh.
        return eventType == DataChangeObserver.EventType.TRANSACTION;
    }

    @Override
    public void onFilterApplied(CalendarFilter filter, AbstractItem.Type filterFor) {
        // The filterFor type is not used; after applying, both the calendar view and the list data
        // are refreshed.
        applyFilter(filter);
        this.calendarView.refresh();
        this.refreshData();
    }
}
