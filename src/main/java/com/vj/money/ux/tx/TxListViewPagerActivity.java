/*
 * Shows transactions in a swipeable pager of periods. If the launching intent carries a
 * "customPeriodRange" extra, onCreate switches the period to CUSTOM and createAdapter builds a
 * single custom-range report page. Otherwise each page is a transaction list for one period. The
 * activity also pushes the current filter into the filter drawer when data is ready, may show a
 * coach mark after the position is restored, and opens the detail screen for a tapped entry.
 */
package com.vj.money.ux.tx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.ui.CoachMark;
import com.vj.bills.ui.frag.FilterDrawerFragment;
import com.vj.cats.common.CustomRange;
import com.vj.cats.common.Period;
import com.vj.money.ux.frag.TxListFragment;
import com.vj.moneya.R;

import unnamed.AppPreferences;
import unnamed.BaseFilteredBillsActivity;
import unnamed.BaseFragmentHost;
import unnamed.BaseSelectableListFragment;
import unnamed.CustomRangeReportFragment;
import unnamed.DateTimeRange;
import unnamed.MoneyNavigator;
import unnamed.PeriodPagerAdapter;
import unnamed.PeriodTxCounter;
import unnamed.ResultCallback;
import unnamed.TxListMainFragment;

public class TxListViewPagerActivity extends BaseFilteredBillsActivity implements ResultCallback {

    /**
     * Range taken from the launching intent, or null when the intent has none; only the CUSTOM
     * adapter's createFragment reads it.
     */
    public DateTimeRange customRange;

    @Override
    public void onDataReady() {
        // The cast expects R.id.filter_drawer in this layout to hold a FilterDrawerFragment. The
        // drawer is given the current filter and typeFilter with BOTH selected each time data
        // becomes ready.
        FilterDrawerFragment filterFragment = (FilterDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.filter_drawer);
        filterFragment.applyFilter(provideFilter(), this.typeFilter, FilterDrawerFragment.TypeSelection.BOTH);
    }

    @Override
    public int getDrawerMenuId() {
        return R.id.drawer_menu_txs_list;
    }

    @Override
    public void onResult(Object fragment) {
        // The callback object must be a TxListFragment or this cast throws. Control then passes to
        // the empty onTxFragmentReady hook, which subclasses can override.
        TxListFragment frag = (TxListFragment) fragment;
        onTxFragmentReady();
    }

    @Override
    public int getLayoutId() {
        return R.layout.tx_list_main_drawer;
    }

    public void onTxFragmentReady() {
    }

    @Override
    public int getTitleResId2() {
        return R.string.tx_list_title;
    }

    @Override
    public void onBeforeReload() {
    }

    @Override
    public void onPositionRestored() {
        final AppPreferences pref = (AppPreferences) this.settings;
        // The coach mark opens only when the first stored flag is false and the second is true.
        // Both default to false, so it never opens on a fresh install.
        if (!pref.getPreferences().getBoolean("slfjsdlkfjsdslfjvsl", false)
                && pref.getPreferences().getBoolean("sdfdsfjewjsffjsoiewjsfl", false)) {
            // Posting through the handler delays the launch by 1000 ms instead of starting the
            // activity at once.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(TxListViewPagerActivity.this, CoachMark.class));
                }
            }, 1000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The extra is read and the period set before super.onCreate. Any adapter built during
        // base setup then already sees CUSTOM, because createAdapter branches on getPeriod.
        Parcelable r = intent.getParcelableExtra("customPeriodRange");
        if (r != null) {
            this.setPeriod(Period.CUSTOM);
            customRange = (DateTimeRange) r;
        } else {
            customRange = null;
        }

        super.onCreate(savedInstanceState);
        setupFab2((ListView) null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tx_list_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public PeriodPagerAdapter createAdapter() {
        // With a custom period the pager has exactly one page at offset 0, whatever period or time
        // is passed in.
        if (this.getPeriod() == Period.CUSTOM) {
            return new PeriodPagerAdapter(this) {
                @Override
                public int getCount() {
                    return 1;
                }

                @Override
                public int computeOffset(Period period, DateTimeRange time) {
                    return 0;
                }

                @Override
                public Fragment createFragment(int position, DateTimeRange r) {
                    // Without a stored range the report fragment is created from a null
                    // CustomRange. With a range, CustomRange.custom gets its from and to bounds
                    // before the fragment is created from CustomRange.CUSTOM, so keep this order.
                    if (customRange == null) {
                        return CustomRangeReportFragment.newInstance((CustomRange) null);
                    } else {
                        DateTimeRange range = customRange;
                        CustomRange.custom(range.from, range.to);
                        return CustomRangeReportFragment.newInstance(CustomRange.CUSTOM);
                    }
                }
            };
        } else {
            // For every other period, each page position gets a new TxListMainFragment whose
            // arguments carry that page's range and position.
            return new PeriodTxCounter(this) {
                @Override
                public Fragment createFragment(int position, DateTimeRange range) {
                    TxListMainFragment fragment = new TxListMainFragment();
                    BaseFragmentHost.newArguments(fragment, range, position);
                    return fragment;
                }
            };
        }
    }

    @Override
    public AbstractItem.Type getDefaultType() {
        return null;
    }

    @Override
    public void onEntry(BaseSelectableListFragment fragment, long id) {
        // The details class comes from billsRepository cast to MoneyNavigator. The tapped row id
        // is passed as "item_id", and the result comes back under request code 10.
        Intent intent = new Intent(this, ((MoneyNavigator) billsRepository).getTxDetailsClass());
        intent.putExtra("item_id", id);
        startActivityForResult(intent, 10);
    }

}
