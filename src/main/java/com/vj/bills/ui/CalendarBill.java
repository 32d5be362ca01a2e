/*
 * Provides the bill-specific parts of a calendar screen whose flow is driven by CalendarFragment.
 * It supplies the loader id and arguments, the filter, the list fragment and the count used to
 * tell whether a date range has bills. The loader covers the whole month in month mode, or the
 * selected day otherwise. It reloads when bill or transaction data changes. Selecting a bill, or
 * tapping the FAB, opens the bill detail screen.
 */
package com.vj.bills.ui;

import com.vj.moneya.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.ui.frag.BillListTotalFrag;

import javax.inject.Inject;

import roboguice.RoboGuice;

import unnamed.AdapterLoaderCallbacks;
import unnamed.BaseSelectableListFragment;
import unnamed.BillCursorLoaderCallbacks;
import unnamed.CalendarFilter;
import unnamed.BillListFragment;
import unnamed.BillSummaryLoader;
import unnamed.CalendarFragment;
import unnamed.DateUtils;
import unnamed.FilterableSource;
import unnamed.LayoutRes2;
import unnamed.MoneyNavigator;
import unnamed.RecurringBillsQuery;
import unnamed.ViewIds;

public class CalendarBill extends CalendarFragment<BillListFragment> {

    @Inject
    public MoneyNavigator detailClassProvider;

    @Override
    public AbstractItem.Type getItemType() {
        return null;
    }

    @Override
    public int getTitleResId2() {
        return R.string.prefTitleBillSettings;
    }

    @Override
    public FilterableSource getAdapter2() {
        // Created and injected only once, then reused on later calls.
        if (viewHelper == null) {
            viewHelper = new BillSummaryLoader();
            RoboGuice.getInjector(this).injectMembers(viewHelper);
        }
        return viewHelper;
    }

    @Override
    public int getLoaderId() {
        return RecurringBillsQuery.queryId;
    }

    @Override
    public boolean shouldRefresh(DataChangeObserver.EventType type) {
        // Transactions also trigger a refresh, not only bill changes.
        return type == DataChangeObserver.EventType.BILL || type == DataChangeObserver.EventType.TRANSACTION;
    }

    @Override
    public boolean hasEventsBetween(int from, int to) {
        // Counts bills that match the current filter between the two dates; any count above zero
        // counts as having events.
        long count = getComponent().getBillDao().countBills(getFilter2(), null, null, from, to);
        return count > 0;
    }

    @Override
    public BillListTotalFrag createListFragment() {
        // The list fragment is taken from the layout, not created here.
        return findFragment(ViewIds.fragment_bill_list_total, BillListTotalFrag.class);
    }

    @Override
    public int getToolbarLayoutId() {
        return ViewIds.toolbar;
    }

    @Override
    public AdapterLoaderCallbacks<?> createLoader() {
        return new BillCursorLoaderCallbacks(this, getListFragment().listAdapter);
    }

    @Override
    public CalendarFilter createDefaultFilter() {
        return new CalendarFilter();
    }

    @Override
    public void onRangeChanged(int startDate, int endDate) {
        // Loads bills for the new range straight into the list fragment, using the current filter.
        createListFragment().loadBills(getFilter2(), null, null, startDate, endDate);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(LayoutRes2.bill_list_cal, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onFabClick() {
        onEntry(null, -1L);
    }

    @Override
    public void onFilterApplied(CalendarFilter applied, AbstractItem.Type type) {
        // The filter is applied before the calendar redraws and the data reloads, so both use the
        // new filter.
        applyFilter(applied);
        calendarView.refresh();
        onDelayedLoad();
    }

    @Override
    public CalendarFilter provideFilter() {
        return getFilter2();
    }

    @Override
    public Bundle getLoaderArgs() {
        Bundle bundle = new Bundle();
        // In month mode the range runs from the first to the last day of the selected month; for
        // example, February of a leap year gives day 1 to day 29.
        if (monthMode) {
            bundle.putInt("from", DateUtils.toCompactInt(selectedDate.dayOfMonth().withMinimumValue()));
            bundle.putInt("to", DateUtils.toCompactInt(selectedDate.dayOfMonth().withMaximumValue()));
        } else {
            // In day mode, from and to are the same selected day.
            bundle.putInt("from", DateUtils.toCompactInt(selectedDate));
            bundle.putInt("to", DateUtils.toCompactInt(selectedDate));
        }
        // The current filter travels with the bounds, so the loader applies it.
        bundle.putSerializable("filter", getFilter2());
        return bundle;
    }

    @Override
    public void onEntry(BaseSelectableListFragment fragment, long id) {
        Intent intent = new Intent(this, ((MoneyNavigator) detailClassProvider).getBillDetailClass());
        intent.putExtra("item_id", id);
        // Opens the detail screen with request code 10; from the FAB, the item_id is -1.
        startActivityForResult(intent, 10);
    }

    public BillSummaryLoader viewHelper;
}
