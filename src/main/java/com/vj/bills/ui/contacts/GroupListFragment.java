/*
 * Lists the current account's contact groups for the groups tab of the contacts-and-groups screen.
 * Groups are loaded from the session module by account id and shown through
 * ContactGroupListAdapter, with GroupDeleteHelper as the selection state.
 */
package com.vj.bills.ui.contacts;

import com.vj.moneya.R;
import android.widget.ArrayAdapter;

import com.vj.app.contract.DataChangeObserver;

import java.util.List;

import unnamed.AppComponent2;
import unnamed.ContactGroupListAdapter;
import unnamed.GroupDeleteHelper;
import unnamed.ItemListFragment;
import unnamed.LocalItem;

public final class GroupListFragment extends ItemListFragment<LocalItem, ContactsGroupsListActivity, GroupDeleteHelper> {
    @Override
    public boolean acceptsItem(Object row) {
        return row instanceof LocalItem;
    }

    @Override
    public int getEmptyTextResId() {
        return R.string.group_list_empty_hint;
    }

    @Override
    public DataChangeObserver.EventType getEventType() {
        // Uses the CONTACT event type, the same one ContactListFragment uses.
        return DataChangeObserver.EventType.CONTACT;
    }

    @Override
    public List<LocalItem> loadItems() {
        // The host component must be an AppComponent2 so the account id can be read.
        AppComponent2 info = (AppComponent2) getHostActivity().getComponent();

        long profileId = info.getAccountId();

        return getHostActivity().getComponent().getSessionModule().getGroups(profileId);
    }

    /**
     * Redraws the adapter rows once the base class reports that filtering is ready.
     */
    @Override
    public void onFilterReady(ItemListFragment itemListFragment) {
        ((ArrayAdapter) itemListFragment.listAdapter).notifyDataSetChanged();
    }

    @Override
    public GroupDeleteHelper createSelectionState() {
        return new GroupDeleteHelper(this);
    }

    @Override
    public ArrayAdapter<LocalItem> createListAdapter() {
        return new ContactGroupListAdapter(this, filteredItems, repository);
    }
}
