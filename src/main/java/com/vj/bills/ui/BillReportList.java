/*
 * Shows the user's bills page by page for one period at a time, and also serves as a picker that
 * either returns a chosen bill id or configures a home-screen bill widget. onCreate reads an
 * optional custom date range from the launching intent and switches the period to CUSTOM before
 * the base activity starts. createAdapter then builds either a single page that shows the
 * custom-range picker or one bill list fragment per period page. onEntry routes a chosen bill id
 * to one of three outcomes: a picker result, a widget setup, or the bill detail screen. After the
 * pager position is restored, a coach mark screen may open once, guided by two preference flags.
 */
package com.vj.bills.ui;

import com.vj.moneya.R;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.ui.frag.FilterDrawerFragment;
import com.vj.cats.common.CustomRange;
import com.vj.cats.common.Period;
import com.vj.cats.ui.widget.WidgetBill;

import unnamed.AppPreferences;
import unnamed.BaseAppWidgetProvider;
import unnamed.BaseFragmentHost;
import unnamed.BaseSelectableListFragment;
import unnamed.BillListFragment;
import unnamed.BillReportListFragment;
import unnamed.BillsPagerActivity;
import unnamed.CustomRangePickerFragment;
import unnamed.DateTimeRange;
import unnamed.LayoutRes2;
import unnamed.MenuItemBinder;
import unnamed.MoneyNavigator;
import unnamed.PeriodPagerAdapter;
import unnamed.ResultCallback;
import unnamed.ViewIds;

public final class BillReportList extends BillsPagerActivity implements ResultCallback {

    @Override
    public int getLayoutId() {
        return R.layout.bill_report_list_main;
    }

    /**
     * Set only in onCreate from the launching intent; null means no custom range was passed. The
     * CUSTOM-period adapter reads it when it builds its page.
     */
    public DateTimeRange customRange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Parcelable customPeriodRange = intent.getParcelableExtra("customPeriodRange");
        // A passed range forces the CUSTOM period. Without one, the period is left as the base
        // class chooses.
        if (customPeriodRange != null) {
            setPeriod(Period.CUSTOM);
            customRange = (DateTimeRange) customPeriodRange;
        } else {
            customRange = null;
        }
        // Period and range are set before super.onCreate, so anything the base class builds during
        // its own onCreate already sees them.
        super.onCreate(savedInstanceState);
        setupFab((ListView) null);
    }

    @Override
    public boolean isPickerMode() {
        // A launch that carries a valid widget id counts as picker mode even if the base class
        // would not report it.
        return isWidgetMode() || super.isPickerMode();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(LayoutRes2.bill_report_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public int getTitleResId2() {
        if (isPickerMode()) {
            return R.string.widget_bill_select_title;
        }
        return R.string.title_bills_list;
    }

    @Override
    public MenuItemBinder getSpinnerHelper() {
        // Picker and widget modes show no spinner.
        if (isPickerMode()) {
            return null;
        }
        return super.getSpinnerHelper();
    }

    @Override
    public void onDataReady() {
        // Expects the filter drawer fragment to be present in the layout. It pushes the current
        // filter and type into the drawer with both type selections enabled.
        FilterDrawerFragment drawerFragment = ((FilterDrawerFragment) getSupportFragmentManager().findFragmentById(ViewIds.filter_drawer));
        drawerFragment.applyFilter(provideFilter(), type, FilterDrawerFragment.TypeSelection.BOTH);
    }

    @Override
    public int getDrawerMenuId() {
        return ViewIds.drawer_menu_bills_list;
    }

    @Override
    public PeriodPagerAdapter createAdapter() {
        // The CUSTOM period uses a one-page pager that hosts the range picker instead of bill
        // lists.
        if (getPeriod() == Period.CUSTOM) {
            return new PeriodPagerAdapter(this) {
                @Override
                public Fragment createFragment(int position, DateTimeRange dateTimeRange) {
                    final Fragment fragment;
                    DateTimeRange range = BillReportList.this.customRange;
                    // With no range from the intent, the picker opens with no preset.
                    if (range == null) {
                        fragment = CustomRangePickerFragment.newInstance((CustomRange) null);
                    } else {
                        // Registers the custom bounds on the shared CUSTOM range
                        CustomRange.custom(range.from, range.to);
                        fragment = CustomRangePickerFragment.newInstance(CustomRange.CUSTOM);
                    }
                    return fragment;
                }

                @Override
                public int computeOffset(Period period, DateTimeRange dateTimeRange) {
                    // Only one page exists, so the offset is always 0.
                    return 0;
                }

                @Override
                public int getCount() {
                    return 1;
                }
            };
        }
        // Every other period gets one BillReportListFragment per page, with arguments built from
        // that page's date range and position.
        return new PeriodPagerAdapter(BillReportList.this) {
            @Override
            public Fragment createFragment(int i, DateTimeRange dateTimeRange) {
                BillReportListFragment fragment = new BillReportListFragment();
                BaseFragmentHost.newArguments(fragment, dateTimeRange, i);
                return fragment;
            }
        };
    }

    public final int getAppWidgetId() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Without the extra, or with no extras at all, the result is INVALID_APPWIDGET_ID.
            return extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        return AppWidgetManager.INVALID_APPWIDGET_ID;
    }

    public boolean isWidgetMode() {
        int appWidgetId = getAppWidgetId();
        return appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID;
    }

    @Override
    public void onEntry(BaseSelectableListFragment fragment, long id) {

        // This calls super.isPickerMode, not the override, so a widget launch skips this branch
        // and reaches the widget branch. The check id > 0 means the FAB's -1 never returns a
        // picker result.
        if (super.isPickerMode() && id > 0L) {
            Intent intent = new Intent();
            intent.putExtra("sdflkjweoirjdslk", id);
            setResult(RESULT_OK, intent);
            finish();
        } else if (isWidgetMode()) {
            int appWidgetId = getAppWidgetId();
            BaseAppWidgetProvider.getPrefix();
            ((AppPreferences) settings).putLong("appwidget_" + appWidgetId, id);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            // The widget is redrawn before the result goes back, so it already shows the chosen
            // bill.
            WidgetBill.updateWidget(this, appWidgetManager, appWidgetId);

            Intent intent = new Intent();
            // The result carries the widget id back to the caller together with RESULT_OK.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // In normal mode the detail screen opens with request code 10. From the FAB, the
            // item_id is -1.
            Intent intent = new Intent(this, ((MoneyNavigator) appManifest).getBillDetailClass());
            intent.putExtra("item_id", id);
            startActivityForResult(intent, 10);
        }
    }

    @Override
    public void onFabClick() {
        // An id of -1 is passed to mean "no existing bill". See onEntry for how each mode handles
        // it.
        onEntry(null, -1L);
    }

    @Override
    public void onPositionRestored() {
        // The first flag is set to true by CoachMark when it is dismissed. As a result, the coach
        // mark keeps showing only until the user dismisses it, and only while the second flag is
        // true.
        boolean coachmarkShown = ((AppPreferences) settings).getPreferences().getBoolean("slfjsdlkfjsdslfjvsl", false);
        boolean coachmarkEligible = ((AppPreferences) settings).getPreferences().getBoolean("sdfdsfjewjsffjsoiewjsfl", false);
        if (!coachmarkShown && coachmarkEligible) {
            // Opens CoachMark one second later on the activity's handler instead of right away.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(BillReportList.this, CoachMark.class);
                    startActivity(intent);
                }
            }, 1000L);

        }
    }

    /**
     * Has no body in this class; onResult calls it.
     */
    public void refreshList() {
    }

    @Override
    public AbstractItem.Type defaultType() {
        return null;
    }

    @Override
    public void onBeforeReload() {

    }

    @Override
    public void onResult(Object result) {
        BillListFragment fragment = (BillListFragment) result;
        // The reported fragment is cast, but only refreshList runs.
        refreshList();
    }
}
