/*
 * Lists the contacts of the current account, optionally narrowed to a group whose id arrives
 * through the fragment arguments. The id is read after the base view is created, preferring saved
 * instance state over arguments. It is written back on state save so it survives recreation.
 * loadItems then asks the session module for contacts by account and group, and the base list
 * class shows them through ContactListAdapter.
 */
package com.vj.bills.ui.contacts;

import com.vj.moneya.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.vj.app.contract.DataChangeObserver;

import java.util.List;

import unnamed.Account;
import unnamed.AppComponent2;
import unnamed.BaseTabActivity;
import unnamed.ContactListAdapter;
import unnamed.ContactListHandler;
import unnamed.ItemListFragment;

public final class ContactListFragment extends ItemListFragment<Account, BaseTabActivity, ContactListHandler> {
    /**
     * Stays -1 unless newInstance supplied an id, as when the contacts tab of the list activity
     * creates this fragment without arguments.
     */
    public long groupId = -1L;

    public static ContactListFragment newInstance(long itemId) {
        Bundle localBundle = new Bundle();
        localBundle.putLong("groupId", itemId);

        ContactListFragment localCatListFragment = new ContactListFragment();
        localCatListFragment.setArguments(localBundle);
        return localCatListFragment;
    }

    @Override
    public void onDataChanged(DataChangeObserver.EventType paramEventType, DataChangeObserver.Operation paramOperation, Object paramParcelable, Object paramObject) {
        // Attachment changes only redraw the existing rows without reloading; every other event
        // falls through to the base handler.
        if (paramEventType == DataChangeObserver.EventType.ATTACHMENT) {
            listAdapter.notifyDataSetChanged();
            return;
        }
        super.onDataChanged(paramEventType, paramOperation, paramParcelable, paramObject);
    }

    @Override
    public int getEmptyTextResId() {
        return R.string.contact_list_empty_hint;
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View localView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);

        // A null bundle means a fresh creation, so the group comes from the arguments. On
        // recreation the saved value wins, and -1 remains if neither holds one.
        if (paramBundle == null) {
            if (getArguments() != null) {
                groupId = (getArguments().getLong("groupId", -1L));
            }
        } else {
            groupId = paramBundle.getLong("groupId", -1L);
        }

        return localView;
    }

    @Override
    public void onSaveInstanceState(Bundle paramBundle) {
        super.onSaveInstanceState(paramBundle);
        paramBundle.putLong("groupId", groupId);
    }

    @Override
    public DataChangeObserver.EventType getEventType() {
        return DataChangeObserver.EventType.CONTACT;
    }

    @Override
    public List<Account> loadItems() {
        // The account id comes from the component cast to AppComponent2, so the host's component
        // must be of that type.
        AppComponent2 info = (AppComponent2) getHostActivity().getComponent();

        long profileId = info.getAccountId();

        return getHostActivity().getComponent().getSessionModule().getContacts(profileId, groupId);
    }

    @Override
    public ContactListHandler createSelectionState() {
        return new ContactListHandler(this);
    }

    @Override
    public ArrayAdapter<Account> createListAdapter() {
        return new ContactListAdapter(this, filteredItems, repository);
    }

    @Override
    public boolean acceptsItem(Object row) {
        return row instanceof Account;
    }

    @Override
    public void onFilterReady(ItemListFragment itemListFragment) {
        ((ArrayAdapter) itemListFragment.listAdapter).notifyDataSetChanged();
    }
}
