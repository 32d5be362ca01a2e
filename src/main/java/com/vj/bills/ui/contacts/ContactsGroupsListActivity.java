/*
 * Hosts a two-tab pager with all contacts on the first tab and contact groups on the second, plus
 * a floating menu to add either one. The pager adapter creates both list fragments and keeps
 * references to them, and onResult re-syncs those references when a list fragment reports back.
 * onBeforeReload and refreshData act through the same references. A row tap reaches onEntry, which
 * opens a group or contact detail screen or, in picker mode, returns the chosen contact id to the
 * caller and finishes. Detail screens start for result with request code 10.
 */
package com.vj.bills.ui.contacts;

import com.vj.moneya.R;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.github.clans.fab.FloatingActionMenu;

import unnamed.BaseFragment;
import unnamed.BaseListActivity;
import unnamed.BaseSelectableListFragment;
import unnamed.FragmentPagerAdapterBase;
import unnamed.ItemListFragment;
import unnamed.MoneyNavigator;
import unnamed.ScreenClassRegistry;
import unnamed.ViewIds;

public final class ContactsGroupsListActivity extends BaseListActivity<BaseFragment, ItemListFragment> {
    public ContactListFragment contactListFragment;
    public GroupListFragment groupListFragment;
    public FloatingActionMenu floatingActionMenu;

    /**
     * Called by the add-contact button with -1. That id is not positive, so even in picker mode it
     * opens the contact detail screen instead of returning a selection.
     */
    public static void addContact(ContactsGroupsListActivity activity, long itemId) {
        activity.openContact(itemId);
    }

    @Override
    public FragmentPagerAdapterBase createAdapter() {
        return new FragmentPagerAdapterBase(this) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int paramAnonymousInt) {
                // Position 1 is the groups tab and every other position gives the contacts tab.
                // The field is set on each creation, so later calls reach the fragment the pager
                // holds.
                if (paramAnonymousInt == 1) {
                    groupListFragment = new GroupListFragment();
                    return groupListFragment;
                }

                contactListFragment = new ContactListFragment();
                return contactListFragment;
            }

            @Override
            public CharSequence getPageTitle(int paramAnonymousInt) {
                if (paramAnonymousInt == 1) {
                    return getString(R.string.contact_group_title);
                }
                return getString(R.string.contact_all_title);
            }
        };
    }

    @Override
    public void setupViewPager() {
        super.setupViewPager();

        // 0 and 1 match TabLayout's GRAVITY_FILL and MODE_FIXED, so the two tabs split the bar's
        // width evenly.
        getTabLayout().setTabGravity(0);
        getTabLayout().setTabMode(1);
    }

    @Override
    public int getTitleResId2() {
        if (isPickerMode()) {
            return R.string.contact_select;
        }

        return R.string.contacts_and_groups_label;
    }

    @Override
    public void onBeforeReload() {
        // Setting selection -1 and checking position -1 clears any highlighted row in both lists
        // before they reload. The null checks cover tabs that have not been created yet.
        if (contactListFragment != null) {
            contactListFragment.getListView().setSelection(-1);
            contactListFragment.getListView().setItemChecked(-1, true);
        }

        if (groupListFragment != null) {
            groupListFragment.getListView().setSelection(-1);
            groupListFragment.getListView().setItemChecked(-1, true);
        }
    }

    @Override
    public void setupFabClick() {
        final View addContactButton = findViewById(ViewIds.contact_group_float_contact);
        if (addContactButton != null) {
            addContactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactsGroupsListActivity.addContact(ContactsGroupsListActivity.this, -1L);
                }
            });
        }

        final View addGroupButton = findViewById(ViewIds.contact_group_float_group);
        if (addGroupButton != null) {
            addGroupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openGroup(-1L);
                }
            });
        }
    }

    @Override
    public int getDrawerMenuId() {
        return ViewIds.drawer_menu_contacts;
    }

    @Override
    public int getFabLayoutId() {
        return ViewIds.contact_group_float_menu;
    }

    @Override
    public final void onDataReady() {
        // noop
    }

    @Override
    public void onFabClick() {
    }

    @Override
    public void refreshData() {
        super.refreshData();

        // After the 100 ms delay, each list has its cache cleared before a forced refresh.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                contactListFragment.clearCache();
                contactListFragment.refresh(true);
                groupListFragment.clearCache();
                groupListFragment.refresh(true);
            }
        }, 100L);
    }

    @Override
    public final void bindListView() {
        floatingActionMenu = findView(getFabLayoutId(), floatingActionMenu);
        // Hidden at once without animation so that it can appear after the 100 ms delay below.
        floatingActionMenu.hideMenuButton(false);

        setupFabClick();

        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                floatingActionMenu.showMenuButton(true);

                Animation localAnimation1 = AnimationUtils.loadAnimation(getBaseContext(), R.anim.show_from_bottom);

                // These are set after the first show, so the bottom slide-in and slide-out apply
                // to later shows and hides.
                floatingActionMenu.setMenuButtonShowAnimation(localAnimation1);

                Animation localAnimation2 = AnimationUtils.loadAnimation(getBaseContext(), R.anim.hide_to_bottom);

                floatingActionMenu.setMenuButtonHideAnimation(localAnimation2);
            }
        }, 100L);

        floatingActionMenu.setClosedOnTouchOutside(true);
    }

    @Override
    public void onDelayedLoad() {
        //noop
    }

    @Override
    public void initViews() {
        //noop
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_group_list_main;
    }

    @Override
    public void onResult(ItemListFragment paramItemListFragment) {
        // Adopts a reporting fragment that differs from the stored reference, so later reloads and
        // refreshes target it.
        if ((paramItemListFragment instanceof GroupListFragment)) {
            if (paramItemListFragment != groupListFragment) {
                groupListFragment = ((GroupListFragment) paramItemListFragment);
            }
        } else if (((paramItemListFragment instanceof ContactListFragment)) && (paramItemListFragment != contactListFragment))
            contactListFragment = ((ContactListFragment) paramItemListFragment);
    }

    @Override
    public void onEntry(BaseSelectableListFragment paramCatListFragment, long paramLong) {
        // In picker mode group taps are ignored because only contacts can be picked. Outside
        // picker mode, groups and contacts open their detail screens.
        if ((!isPickerMode()) || (!(paramCatListFragment instanceof GroupListFragment))) {
            if ((paramCatListFragment instanceof GroupListFragment)) {
                openGroup(paramLong);
            } else {
                openContact(paramLong);
            }
        }
    }

    public final void openContact(long paramLong) {
        // In picker mode a real id is returned under selectedCatId with RESULT_OK and the screen
        // closes. The -1 from the add button skips this and opens the detail screen.
        if (isPickerMode() && (paramLong > 0L)) {
            Intent localIntent2 = new Intent();
            localIntent2.putExtra("selectedCatId", paramLong);
            setResult(RESULT_OK, localIntent2);
            finish();
            return;
        }

        // dataSource must implement MoneyNavigator here and ScreenClassRegistry in openGroup,
        // since it supplies both detail activity classes.
        Intent localIntent1 = new Intent(this, ((MoneyNavigator) dataSource).getContactDetailClass());

        localIntent1.putExtra("item_id", paramLong);
        startActivityForResult(localIntent1, 10);
    }

    public void openGroup(long paramLong) {
        Intent localIntent = new Intent(this, ((ScreenClassRegistry) dataSource).getGroupDetailClass());
        localIntent.putExtra("item_id", paramLong);
        startActivityForResult(localIntent, 10);
    }
}
