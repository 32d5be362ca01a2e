/*
 * List of recurring bill configurations with single-item selection, using a
 * RecurBillActionCallback tied to this fragment as its selection state. The adapter binds the bAmt
 * and rbInterval columns to the amount and due text views of each recur_list_row and is created
 * with no cursor.
 */
package com.vj.bills.ui.frag;

import com.vj.moneya.R;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.vj.bills.ui.RecurBillConfListActivity;

import unnamed.BaseSelectableListFragment;
import unnamed.RecurBillActionCallback;
import unnamed.RecurringBillListAdapter;
import unnamed.StringIds;
import unnamed.ViewIds;

public class RecurBillConfListFragment extends BaseSelectableListFragment<RecurBillConfListFragment, RecurBillActionCallback, SimpleCursorAdapter, RecurBillConfListActivity> {

    @Override
    public int getEmptyTextResId() {
        return R.string.recurbill_list_empty;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume, after super, so single choice mode holds whenever the list is shown.
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public RecurBillActionCallback createSelectionState() {
        return new RecurBillActionCallback(this);
    }

    @Override
    public SimpleCursorAdapter createListAdapter() {
        String[] columns = new String[] { "bAmt", "rbInterval" };
        int[] to = new int[] { ViewIds.recurListRowTextAmt, ViewIds.recurListRowTextDue };

        return new RecurringBillListAdapter(getHostActivity(), R.layout.recur_list_row, null, columns, to, 0);
    }

}
