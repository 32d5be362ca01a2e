/*
 * Category detail pager. A new category (id 0 or less) shows only the detail page. A saved
 * category adds a transactions page, and a bills page when the component reports an upgrade.
 * onDelayedLoad reloads the category and re-applies the date range on pages 1 and 2. The navigator
 * routes transaction taps to the details activity.
 */
package com.vj.money.ui.bills;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.vj.money.ux.frag.TxListFragment;
import com.vj.moneya.R;

import javax.inject.Inject;

import unnamed.AppComponent;
import unnamed.AppComponent2;
import unnamed.BaseSelectableListFragment;
import unnamed.CalendarFilter;
import unnamed.CategoryDetailActivity;
import unnamed.CategoryDetailFragment;
import unnamed.CustomRangePickerFragment;
import unnamed.CustomRangeReportFragment;
import unnamed.FilterCriteria;
import unnamed.FragmentPagerAdapterBase;
import unnamed.MoneyNavigator;

public class MoneyCatDetailActivity extends CategoryDetailActivity {

    @Inject
    public MoneyNavigator detailRouter;

    /**
     * Returns getItemId; categoryIdForAdapter returns the same value.
     */
    public static long categoryIdOf(MoneyCatDetailActivity activity) {
        return activity.getItemId();
    }

    @Override
    public FragmentPagerAdapterBase createAdapter() {
        return new FragmentPagerAdapterBase(this) {
            @Override
            public int getCount() {
                // For example, a saved category gives 2 pages on a plain install and 3 when
                // upgraded, so index 2 is never asked for without an upgrade.
                if (categoryIdForAdapter(MoneyCatDetailActivity.this) > 0) {
                    if (getComponent().isUpgraded()) {
                        return 3;
                    }
                    return 2;
                }
                return 1;
            }

            @Override
            public Fragment getItem(int i) {
                if (i == 2) {
                    return CustomRangePickerFragment.newHideRangeInstance(true);
                } else if (i == 1) {
                    return CustomRangeReportFragment.newInstanceWithHide(true);
                }

                // The fragment is cached in categoryFragment, which onDelayedLoad needs before it
                // can reload.
                categoryFragment = CategoryDetailFragment.newInstance(
                        categoryIdOf(MoneyCatDetailActivity.this));
                return categoryFragment;
            }

            @Override
            public CharSequence getPageTitle(int i) {
                if (i == 2) {
                    return getString(R.string.bills);
                } else if (i == 1) {
                    return getString(R.string.menu_txs_list);
                }

                return getString(R.string.cat_detail);
            }
        };
    }

    @Override
    public void onDelayedLoad() {
        try {
            FragmentPagerAdapterBase adapter = (FragmentPagerAdapterBase) getViewPager().getAdapter();
            // Everything shares one try block. If categoryFragment is null or loading fails, the
            // range refresh on pages 1 and 2 is skipped too, and the exception is only logged.
            categoryFragment.category = null;
            categoryFragment.loadCategory(getItemId(), true);
            // Pages that have not been created come back null and are skipped.
            Fragment f = adapter.getFragment(1);
            if (f != null) {
                ((CustomRangeReportFragment) f)
                        .applyRange();
            }

            f = adapter.getFragment(2);
            if (f != null) {
                ((CustomRangePickerFragment) f)
                        .applyRange();
            }
        } catch (Exception e) {
            try {
                Crashlytics.logException(e);
            } catch (Throwable ignored) {
                // do nothing
            }
        }
    }

    @Override
    public CalendarFilter createFilter() {
        // Every call returns a new, empty FilterCriteria.
        return new FilterCriteria();
    }

    @Override
    public void onEntry(BaseSelectableListFragment frag, long id) {
        // Transaction rows open the transaction details activity; other lists fall back to the
        // inherited handling.
        if (frag instanceof TxListFragment) {
            Intent intent = new Intent(this, ((MoneyNavigator) detailRouter).getTxDetailsClass());
            intent.putExtra("item_id", id);
            startActivity(intent);
        } else {
            super.onEntry(frag, id);
        }
    }

    public static long categoryIdForAdapter(MoneyCatDetailActivity act) {
        return act.getItemId();
    }

}
