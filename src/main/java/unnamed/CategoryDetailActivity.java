/*
 * Shows one category in a view pager. Page 0 holds a CategoryDetailFragment for the "item_id"
 * extra, and for an existing id (above 0) page 1 holds a range picker for that category's bills.
 * The menu saves or deletes through the detail fragment and finishes with RESULT_OK, and
 * onPageSelected shows those actions only on page 0. Category, bill or transaction change events
 * request a reload, after which onDelayedLoad reloads the category and reapplies the range on page
 * 1. The filter given to child fragments is built once and seeded with the same item id.
 */
package unnamed;

import com.vj.moneya.R;
import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.ui.frag.FilterDrawerFragment;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Category detail screen with Save and Delete options.
 * The first page shows the category details, the second page (for an existing category) its bills.
 */
public class CategoryDetailActivity extends BaseTabActivity
        implements ResultCallback, FilterDrawerFragment.FilterListener, DataChangeObserver.Listener
{
    /**
     * Built lazily by provideFilter and reused afterwards.
     */
    public CalendarFilter filter;
    /**
     * Kept from onCreateOptionsMenu so that onPageSelected can toggle the menu items.
     */
    public Menu optionsMenu;
    /**
     * Assigned when the adapter builds page 0. The save, delete and reload paths all go through
     * it.
     */
    public CategoryDetailFragment categoryFragment;

    @Inject
    public AppManifest dataStore;

    /**
     * Delete closes the screen only after the fragment reports that deletion has completed.
     */
    public CompletionListener deleteConfirmListener = new CompletionListener() {
        @Override
        public void onComplete() {
            finishWithResult(Activity.RESULT_OK);
        }
    };

    @Override
    public AbstractItem.Type getItemType() {
        return null;
    }

    @Override
    public boolean hasTypeFilter() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bill_detail;
    }

    /**
     * Returns -1 when the extra is missing, which the screen treats as a new category.
     */
    public long getItemId() {
        return getIntent().getLongExtra("item_id", -1L);
    }

    @Override
    public FragmentPagerAdapterBase createAdapter() {
        return new FragmentPagerAdapterBase(this) {
            @Override
            public CharSequence getPageTitle(final int position) {
                return position == 1
                    ? getString(R.string.bills)
                    : getString(R.string.cat_detail);
            }

            @Override
            public Fragment getItem(final int position) {
                if (position == 1) {
                    CustomRangePickerFragment frag = CustomRangePickerFragment.newHideRangeInstance(true);
                    return frag;
                }

                categoryFragment = CategoryDetailFragment.newInstance(getItemId());
                return categoryFragment;
            }

            @Override
            public int getCount() {
                // A new category has no bills to list, so only the details page exists.
                return getItemId() > 0 ? 2 : 1;
            }
        };
    }

    @Override
    public void onDelayedLoad() {
        try {
            FragmentPagerAdapterBase fAdapter = (FragmentPagerAdapterBase) getViewPager().getAdapter();

            // Clearing the cached category makes loadCategory fetch it again.
            categoryFragment.category = null; //to force loading
            categoryFragment.loadCategory(getItemId(), true);

            // Page 1 may be absent for a new category or not yet created, hence the null check.
            Fragment frag = fAdapter.getFragment(1);
            if (frag != null) {
                ((CustomRangePickerFragment) frag).applyRange();
            }
        }
        catch (Exception e) {
            // A failure while reloading is only logged, and errors from Crashlytics are swallowed.
            try {
                Crashlytics.logException(e);
            } catch (Throwable ignore) { }
        }
    }

    @Override
    public void updateTitle() {
        boolean defaultTitle = true;

        try
        {
            // The category name replaces the default title only for an existing category with no
            // spinner, a toolbar present and a non-blank name. Any lookup error falls back to
            // super.updateTitle.
            if (getItemId() > 0) {
                String title = getComponent().getSessionModule().getCategoryName(getItemId());
                if (getSpinnerHelper() == null && toolbar != null && StringUtils.isNotBlank(title)) {
                    toolbar.setTitle(title);
                    defaultTitle = false;
                }
            }
        }
        catch (Exception ignore) { }

        if (defaultTitle)
            super.updateTitle();
    }

    @Override
    public int getTitleResId2() {
        return R.string.cat_new_title;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(LayoutRes2.cat_detail, menu);

        // A caller can pass hideDelete to keep the delete action hidden.
        if (getIntent().getBooleanExtra("hideDelete", false)) {
            MenuItem item = menu.findItem(ViewIds.menuCatDelete);
            item.setVisible(false);
        }

        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        try
        {
            if (id == ViewIds.menuCatSave) {
                // The screen finishes only when the fragment reports a successful save; otherwise
                // it stays open.
                if (saveItem())
                    finishWithResult(Activity.RESULT_OK);
                return true;
            }

            if (id == ViewIds.menuCatDelete) {
                confirmDeleteItem(deleteConfirmListener);
                return true;
            }
        }
        catch (Exception e) {
            // An exception from save or delete is logged, and the screen closes with
            // RESULT_CANCELED.
            try {
                Crashlytics.logException(e);
            } catch (Throwable ignore) { }

            finishWithResult(Activity.RESULT_CANCELED);
        }

        return super.onOptionsItemSelected(item);
    }

    public boolean saveItem() {
        return categoryFragment.saveCategory();
    }

    public void confirmDeleteItem(CompletionListener listener) {
        categoryFragment.confirmDelete(listener);
    }

    @Override
    public void onResult(final Object arg) {
        // arg must be a BaseSelectableListFragment, or the cast throws ClassCastException before
        // the onDataLoaded hook runs.
        BaseSelectableListFragment frag = ((BaseSelectableListFragment) arg);

        onDataLoaded();
    }

    public void onDataLoaded() {
    }

    @Override
    public CalendarFilter provideFilter() {
        // On first use, the accountIds list is seeded with only this screen's item id.
        if (filter == null) {
            filter = createFilter();
            filter.accountIds = new ArrayList<Long>();
            filter.accountIds.add(getItemId());
        }

        return filter;
    }

    public CalendarFilter createFilter() {
        return new CalendarFilter();
    }

    @Override
    public void onFilterApplied(CalendarFilter filter, AbstractItem.Type txType) {
    }

    @Override
    public void onEntry(final BaseSelectableListFragment fragment, final long rowId) {
        // Opens the bill detail class that dataStore provides, passing the clicked row id as
        // "item_id".
        Intent intent = new Intent(this, ((MoneyNavigator) dataStore).getBillDetailClass());
        intent.putExtra("item_id", rowId);
        startActivity(intent);
    }

    @Override
    public void onPageSelected(int position)
    {
        // optionsMenu must already be set by onCreateOptionsMenu. Save shows only on the details
        // page. Delete shows there only for an existing category the caller did not hideDelete.
        MenuItem save = optionsMenu.findItem(ViewIds.menuCatSave);
        MenuItem delete = optionsMenu.findItem(ViewIds.menuCatDelete);

        if (position == 0) {
            save.setVisible(true);
            delete.setVisible(getItemId() > 0 && !getIntent().getBooleanExtra("hideDelete", false));
        }
        else {
            save.setVisible(false);
            delete.setVisible(false);
        }
    }

    @Override
    public void onDataChanged(DataChangeObserver.EventType type, DataChangeObserver.Operation operation, Object arg, Object sender)
    {
        // Only these three event types trigger a reload; all others are ignored.
        if (type == DataChangeObserver.EventType.CATEGORY ||
            type == DataChangeObserver.EventType.BILL ||
            type == DataChangeObserver.EventType.TRANSACTION)
        {
            requestReload();
        }
    }
}
