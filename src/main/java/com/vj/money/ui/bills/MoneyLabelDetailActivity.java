/*
 * Label detail pager. A new label shows only its detail page. A saved label adds a transactions
 * page, and a bills page when the component reports an upgrade. onDelayedLoad reloads the label
 * and refreshes the range pages. Transaction taps open the transaction details activity from the
 * injected navigator.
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
import unnamed.CategoryDetailActivity2;
import unnamed.CustomRangePickerFragment;
import unnamed.CustomRangeReportFragment;
import unnamed.FilterCriteria;
import unnamed.FragmentPagerAdapterBase;
import unnamed.LabelDetailFragment;
import unnamed.MoneyNavigator;

public class MoneyLabelDetailActivity extends CategoryDetailActivity2 {

    @Inject
    public MoneyNavigator detailRouter;

    /**
     * Returns getItemId; labelIdForAdapter returns the same value.
     */
    public static long labelIdOf(MoneyLabelDetailActivity activity) {
        return activity.getItemId();
    }

    public static long labelIdForAdapter(MoneyLabelDetailActivity act) {
        return act.getItemId();
    }

    @Override
    public FragmentPagerAdapterBase createAdapter() {
        return new FragmentPagerAdapterBase(this) {
            @Override
            public int getCount() {
                // For example, a saved label on a plain install gets 2 pages (details,
                // transactions), and 3 when upgraded.
                if (labelIdForAdapter(MoneyLabelDetailActivity.this) > 0) {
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

                // Cached in detailFragment, which onDelayedLoad reloads.
                detailFragment = LabelDetailFragment.newInstance(labelIdOf(MoneyLabelDetailActivity.this));
                return detailFragment;
            }

            @Override
            public CharSequence getPageTitle(int i) {
                if (i == 2) {
                    return getString(R.string.bills);
                } else if (i == 1) {
                    return getString(R.string.menu_txs_list);
                }

                return getString(R.string.label_details);
            }
        };
    }

    @Override
    public void onDelayedLoad() {
        try {
            // The label reload has its own try block, so if it fails, or detailFragment is null,
            // the range pages below are still refreshed.
            detailFragment.label = null;
            detailFragment.loadLabel(getItemId(), true);
        } catch (Exception e) {
            try {
                Crashlytics.logException(e);
            } catch (Throwable ignored) {
                // do nothing
            }
        }

        try {
            FragmentPagerAdapterBase adapter = (FragmentPagerAdapterBase) getViewPager().getAdapter();
            // Pages that have not been created are null and are skipped.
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
    public CalendarFilter createSelection() {
        // Every call returns a new, empty FilterCriteria.
        return new FilterCriteria();
    }

    @Override
    public void onEntry(BaseSelectableListFragment frag, long id) {
        // Transaction rows open transaction details with the row id as "item_id"; anything else
        // goes to the superclass.
        if (frag instanceof TxListFragment) {
            Intent intent = new Intent(this, ((MoneyNavigator) detailRouter).getTxDetailsClass());
            intent.putExtra("item_id", id);
            startActivity(intent);
        } else {
            super.onEntry(frag, id);
        }
    }

}
