/*
 * Lists the labels for the host activity's current id, loaded from the session module and shown
 * through LabelListAdapter over the filtered items. It listens for LABEL data-change events,
 * accepts only Label objects, and uses LabelCopyDeleteAction as its selection state.
 */
package com.vj.bills.ui.labels;

import com.vj.moneya.R;
import android.widget.ArrayAdapter;

import com.vj.app.contract.DataChangeObserver;

import java.util.List;

import unnamed.ItemListFragment;
import unnamed.Label;
import unnamed.LabelCopyDeleteAction;
import unnamed.LabelListAdapter;

public class LabelListFragment extends ItemListFragment<Label, LabelListActivity, LabelCopyDeleteAction> {

    @Override
    public void onFilterReady(ItemListFragment fragment) {
        // Once filtering finishes, notifying the adapter is enough, because the adapter was built
        // over filteredItems.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public int getEmptyTextResId() {
        return R.string.label_list_empty;
    }

    @Override
    public DataChangeObserver.EventType getEventType() {
        return DataChangeObserver.EventType.LABEL;
    }

    @Override
    public List<Label> loadItems() {
        // The result depends on getCurrentId, so the same fragment shows different labels for
        // different current ids.
        return getHostActivity().getComponent().getSessionModule().getLabels(getHostActivity().getCurrentId());
    }

    @Override
    public boolean acceptsItem(Object item) {
        return item instanceof Label;
    }

    @Override
    public LabelCopyDeleteAction createSelectionState() {
        return new LabelCopyDeleteAction(this);
    }

    @Override
    public ArrayAdapter<Label> createListAdapter() {
        return new LabelListAdapter(this, filteredItems, repository);
    }
}
