/*
 * Shows a paged category-wise chart report for bills on top of BillsPagerActivity. onCreate
 * defaults the type to PAY_WITHDRAW and takes an item id from the launching intent, or from saved
 * state under the "sdfsdfsdf" key. createAdapter then puts that id into the arguments of each
 * PieChartReportFrag page. For the CUSTOM period a one-page adapter with
 * CustomRangeReportFragment3 is used instead. The options menu, inflated only for non-free users,
 * either opens the list report for the current page's range and filter or renders the current
 * page's chart to a PDF.
 */
package com.vj.bills.ui.reports;

import com.vj.moneya.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.vj.bills.db.data.AbstractItem;
import com.vj.cats.common.Period;

import javax.inject.Inject;

import unnamed.AppComponent2;
import unnamed.AppManifest;
import unnamed.AppUtils;
import unnamed.PdfReportCallback;
import unnamed.BillsPagerActivity;
import unnamed.BaseFragmentHost;
import unnamed.CalendarFilter;
import unnamed.CustomRangeReportFragment3;
import unnamed.DateTimeRange;
import unnamed.DateUtils;
import unnamed.ErrorToaster;
import unnamed.LayoutRes2;
import unnamed.MoneyNavigator;
import unnamed.PeriodPagerAdapter;
import unnamed.PieChartReportFrag;
import unnamed.PurchaseManager;
import unnamed.SavedReportsOpener;
import unnamed.ScreenClassRegistry;
import unnamed.ViewIds;

public final class BillCategoryWiseChartActivity extends BillsPagerActivity {

    @Inject
    public AppManifest router;
    /**
     * Stays -1 when neither the intent nor saved state supplies an id; onFabClick also passes -1
     * to openItemDetail.
     */
    public long itemId = -1;

    @Override
    public int getTitleResId2() {
        return R.string.title_bills_report;
    }

    @Override
    public int getDrawerMenuId() {
        return ViewIds.drawer_menu_reports;
    }

    @Override
    public void onFabClick() {
        openItemDetail(-1);
    }

    @Override
    public void initDrawer() {
        // The drawer is not built here: initDrawer only triggers onDataReady, and setupDrawer
        // below is empty.
        onDataReady();
    }

    @Override
    public boolean hasTypeFilter() {
        return false;
    }

    @Override
    public CalendarFilter provideFilter() {

        // This is the shared billsFilter itself, not a copy, so forcing includeUnlisted to false
        // affects every caller; the fallback in onOptionsItemSelected copies it before setting the
        // flag to true.
        final CalendarFilter filter = this.billsFilter;
        filter.includeUnlisted = false;
        return filter;
    }

    public void openItemDetail(long itemId) {
        Intent detailsIntent = new Intent(this, ((MoneyNavigator) router).getBillDetailClass());
        detailsIntent.putExtra("item_id", itemId);
        startActivityForResult(detailsIntent, 10);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bill_report_chart_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Only a null type is replaced, so a type already set during super.onCreate is kept.
        if (type == null)
            type = AbstractItem.Type.PAY_WITHDRAW;
        // The intent is read before saved state, so on recreation the saved itemId overrides the
        // intent extra.
        readIntent2(getIntent());

        if (savedInstanceState != null && savedInstanceState.containsKey("sdfsdfsdf"))
            itemId = savedInstanceState.getLong("sdfsdfsdf");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!((PurchaseManager) ((AppComponent2) getComponent()).purchaseManager).isFree()) {
            getMenuInflater().inflate(LayoutRes2.bill_report_categorywise, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntent2(intent);
    }

    @Override
    public void setupDrawer(Bundle savedInstanceState) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemID = item.getItemId();
        if (itemID == ViewIds.menuBillReportList) {
            final Intent expensesIntent = new Intent(this, ((ScreenClassRegistry) router).getBillReportListClass());
            expensesIntent.putExtra("type", getItemType());
            // Only a custom period needs the page's own range and filter forwarded; for other
            // periods the list screen gets only the type and the pager position.
            if (getPeriod() == Period.CUSTOM) {
                try {
                    final int pos = getViewPager().getCurrentItem();
                    // getFragment can return null for a page that has not been created, and then
                    // no range or filter is added.
                    if (pos >= 0 && getViewPager().getAdapter() != null) {
                        PeriodPagerAdapter adapter = (PeriodPagerAdapter) getViewPager().getAdapter();
                        PieChartReportFrag f = (PieChartReportFrag) adapter.getFragment(pos);
                        if (f != null) {
                            // The page keeps its bounds as compact ints, which are turned back
                            // into dates for the DateTimeRange extra.
                            DateTimeRange ddr = new DateTimeRange(DateUtils.fromCompactInt(f.getRangeFrom()),
                                    DateUtils.fromCompactInt(f.getRangeTo()));
                            expensesIntent.putExtra("customPeriodRange", ddr);
                            expensesIntent.putExtra("billsFilter", f.buildFilter(null));
                        }
                    }
                } catch (Exception e) {
                    try {
                        Crashlytics.logException(e);
                    } catch (Throwable ignored) {
                    }
                    // If anything fails, the exception is logged and a copy of the filter with
                    // includeUnlisted set to true is sent instead, leaving the shared filter
                    // untouched.
                    CalendarFilter tof = provideFilter().copy();
                    tof.includeUnlisted = true;
                    expensesIntent.putExtra("billsFilter", tof);
                }
            }

            expensesIntent.putExtra("viewPagerPosition", getViewPager().getCurrentItem());
            startActivity(expensesIntent);
            return true;
        } else if (itemID == ViewIds.menuBillReportCreatePDF) {
            // isFree is checked again here because the menu item can be selected independently of
            // how the menu was inflated.
            if (((PurchaseManager) ((AppComponent2) getComponent()).purchaseManager).isFree()) {
                ErrorToaster.show(this);
            } else {
                PeriodPagerAdapter adapter = (PeriodPagerAdapter) getViewPager().getAdapter();
                final int pos = getViewPager().getCurrentItem();
                if (pos >= 0 && adapter != null) {
                    PieChartReportFrag f = (PieChartReportFrag) adapter.getFragment(pos);
                    if (f != null) {
                        SavedReportsOpener baseFragment = new SavedReportsOpener(f);
                        // The file name template is filled with the short-formatted first and last
                        // dates of the page's range.
                        String fileName = f.getString(
                                R.string.rpt_pdf_bills_filename_templete,
                                DateUtils.formatShortDate(DateUtils.fromCompactInt(f.getRangeFrom())),
                                DateUtils.formatShortDate(DateUtils.fromCompactInt(f.getRangeTo()))
                        );
                        PdfReportCallback.createPdf(f.getHostActivity(),
                                f.chartLayout, fileName, baseFragment);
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
        // Uses the same key that onCreate and readIntent2 read, so the id survives recreation.
        outState.putLong("sdfsdfsdf", itemId);
    }

    @Override
    public PeriodPagerAdapter createAdapter() {

        // A custom period has a single page at offset 0, so the pager cannot move away from the
        // chosen range.
        if (getPeriod() == Period.CUSTOM)
            return new PeriodPagerAdapter(this) {

                @Override
                public Fragment createFragment(int section, DateTimeRange rnge) {

                    CustomRangeReportFragment3 bf = new CustomRangeReportFragment3();
                    BaseFragmentHost.newArguments(bf, rnge, section);
                    return bf;
                }

                @Override
                public int computeOffset(Period period, DateTimeRange newPeriod) {
                    return 0;
                }

                @Override
                public int getCount() {
                    return 1;
                }
            };
        return new PeriodPagerAdapter(this) {

            @Override
            public Fragment createFragment(int section, DateTimeRange rnge) {

                // The id is captured when the page is created, so a later change to itemId does
                // not affect pages that already exist.
                final long itmId = itemId;
                PieChartReportFrag bf = new PieChartReportFrag();
                Bundle args = BaseFragmentHost.newArguments(bf, rnge, section);
                args.putSerializable("sdfsdfsdf", itmId);
                return bf;
            }
        };
    }

    public final void readIntent2(Intent intent) {

        if (intent == null) return;

        // The current itemId is the default, so an intent without the extra leaves the existing
        // value in place.
        itemId = intent.getLongExtra("sdfsdfsdf", itemId);
        intent.getBooleanExtra("barChartCat", false);

    }
}
