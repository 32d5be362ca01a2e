/*
 * Edits one contact group, whose id comes from the item_id intent extra. There is a details tab
 * and, for a saved group, a second tab listing its contacts. The options menu saves through the
 * detail fragment or, after a confirmation dialog, deletes the group, and both paths close with an
 * OK result. Contact data changes call requestReload, and onDelayedLoad then reloads the group and
 * refreshes the contacts tab. Tapping a contact on that tab opens its detail screen.
 */
package com.vj.bills.ui.contacts;

import com.vj.moneya.R;
import unnamed.LayoutRes2;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.vj.app.contract.DataChangeObserver;

import javax.inject.Inject;

import unnamed.AppManifest;
import unnamed.AppUtils;
import unnamed.BaseSelectableListFragment;
import unnamed.BaseTabActivity;
import unnamed.CompletionListener;
import unnamed.ContactGroupDetailFragment;
import unnamed.DeleteGroupClickListener;
import unnamed.FragmentPagerAdapterBase;
import unnamed.LocalItem;
import unnamed.MoneyNavigator;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.ViewIds;

public class GroupDetailActivity extends BaseTabActivity implements ResultCallback, DataChangeObserver.Listener {
    @Inject
    public AppManifest router;

    public ContactGroupDetailFragment groupFragment;
    /**
     * Passed to DeleteGroupClickListener; on completion it closes the screen with -1, the value of
     * RESULT_OK.
     */
    public CompletionListener deleteListener = new CompletionListener() {
        @Override
        public void onComplete() {
            finishWithResult(-1);
        }
    };
    public Menu optionsMenu;

    @Override
    public FragmentPagerAdapterBase createAdapter() {
        return new FragmentPagerAdapterBase(this) {
            @Override
            public int getCount() {
                // A new group (any non-positive id, including the default -1) gets only the
                // details tab; contacts can be listed only once the group exists.
                return getGroupId() > 0L ? 2 : 1;
            }

            @Override
            public Fragment getItem(int paramAnonymousInt) {
                if (paramAnonymousInt == 1) {
                    return ContactListFragment.newInstance(getGroupId());
                }

                // Reassigned whenever the pager creates the details page, because save, delete and
                // reload all act through this field.
                groupFragment = ContactGroupDetailFragment.newInstance(getGroupId());
                return groupFragment;
            }

            @Override
            public CharSequence getPageTitle(int paramAnonymousInt) {
                if (paramAnonymousInt == 1) {
                    return getString(R.string.contacts_list);
                }
                return getString(R.string.group_details);
            }
        };
    }

    @Override
    public void onDelayedLoad() {
        try {
            FragmentPagerAdapterBase localCategoryAdapter = (FragmentPagerAdapterBase) getViewPager().getAdapter();

            // The held group is cleared before loadGroup runs. The contacts tab is refreshed only
            // if the adapter has already created it.
            groupFragment.contactGroup = null;
            groupFragment.loadGroup(getGroupId(), true);

            Fragment catEyeListFragment = localCategoryAdapter.getFragment(1);
            if (catEyeListFragment != null) {
                ((ContactListFragment) catEyeListFragment).refresh(true);
            }
        } catch (Exception e) {
            try {
                Crashlytics.logException(e);
            } catch (Throwable localThrowable2) {
                // noop
            }
        }
    }

    public void refreshContent() {
        // noop
    }

    @Override
    public void updateTitle() {
        try {
            // Uses the stored group name as the title only for a saved group, with no spinner
            // helper, a toolbar present and a non-blank name. Any other case, or a failed lookup,
            // falls back to the base title.
            if (getGroupId() > 0L) {
                LocalItem group = getComponent().getSessionModule().getGroup(getGroupId());

                if ((getSpinnerHelper() == null) && (toolbar != null) && (StringUtils.isNotBlank(group.name))) {
                    toolbar.setTitle(group.name);
                    return;
                }
            }
        } catch (Exception ignored) {
            // noop
        }

        super.updateTitle();
    }

    @Override
    public void setupViewPager() {
        super.setupViewPager();

        getTabLayout().setTabGravity(0);
        getTabLayout().setTabMode(1);
    }

    @Override
    public int getTitleResId2() {
        return R.string.group_new;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bill_detail;
    }

    public long getGroupId() {
        // A missing extra yields -1, which every check in this class treats as a new group.
        return getIntent().getLongExtra("item_id", -1L);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        getMenuInflater().inflate(LayoutRes2.cat_detail, paramMenu);

        // Callers can pass hideDelete to remove the delete action. The menu is kept so
        // onPageSelected can toggle its items per tab.
        if (getIntent().getBooleanExtra("hideDelete", false)) {
            paramMenu.findItem(ViewIds.menuCatDelete).setVisible(false);
        }

        optionsMenu = paramMenu;

        return super.onCreateOptionsMenu(paramMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        int itemId = paramMenuItem.getItemId();
        try {
            if (itemId == ViewIds.menuCatSave) {
                // A failed save keeps the screen open; the handler returns true either way.
                if (groupFragment.saveGroup()) {
                    finishWithResult(-1);
                }

                return true;
            }

            if (itemId == ViewIds.menuCatDelete) {
                ContactGroupDetailFragment fragment = groupFragment;
                CompletionListener listener = deleteListener;
                // an unsaved group cannot be deleted
                if (fragment.contactGroup.itemId < 1L) {
                    AppUtils.showToast(fragment.getHostActivity(), fragment.getHostActivity().getString(R.string.delete_unsaved_warn), 0);
                } else {
                    DeleteGroupClickListener clickListener = new DeleteGroupClickListener(fragment, listener);
                    // deleteListener is handed over so the screen can close once the delete
                    // completes.
                    AppUtils.showConfirmDialog(fragment.getHostActivity(), clickListener, fragment.getString(R.string.group_delete_warn));
                }

                return true;
            }
        } catch (Exception e) {
            try {
                Crashlytics.logException(e);
            } catch (Throwable localThrowable2) {
                // noop
            }

            finishWithResult(0);
        }

        return super.onOptionsItemSelected(paramMenuItem);
    }

    @Override
    public void onPageSelected(int paramInt) {
        // Requires optionsMenu from onCreateOptionsMenu. Save shows only on the detail tab, and
        // delete only there for a saved group the caller did not hideDelete.
        MenuItem saveItem = optionsMenu.findItem(ViewIds.menuCatSave);
        MenuItem deleteItem = optionsMenu.findItem(ViewIds.menuCatDelete);

        if (paramInt == 0) {
            saveItem.setVisible(true);
            deleteItem.setVisible(getGroupId() > 0L && !getIntent().getBooleanExtra("hideDelete", false));
        } else {
            saveItem.setVisible(false);
            deleteItem.setVisible(false);
        }
    }

    @Override
    public void onResult(Object paramObject) {
        BaseSelectableListFragment fragmentClass = (BaseSelectableListFragment) paramObject;

        refreshContent();
    }

    @Override
    public void onEntry(BaseSelectableListFragment source, long itemId) {
        // The contact detail class comes from the injected router, which must implement
        // MoneyNavigator.
        Intent intent = new Intent(this, ((MoneyNavigator) router).getContactDetailClass());
        intent.putExtra("item_id", itemId);

        startActivity(intent);
    }

    @Override
    public void onDataChanged(DataChangeObserver.EventType EventType, DataChangeObserver.Operation op, Object row, Object previousRow) {
        // Only CONTACT events reload this screen; all other event types are ignored.
        if (EventType == DataChangeObserver.EventType.CONTACT) {
            requestReload();
        }
    }
}
