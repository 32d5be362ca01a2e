/*
 * Hosts the label list and, when tapped, either opens a label for editing or, in picker mode,
 * hands the chosen label back to the caller. The list fragment registers itself through onResult,
 * and the reload hooks clear its selection and cache before refreshing it. The add button and row
 * taps both go through onEntry, which either finishes with the picked id or starts the detail
 * screen.
 */
package com.vj.bills.ui.labels;

import com.vj.moneya.R;
import android.content.Intent;

import unnamed.BaseListActivity;
import unnamed.ItemListFragment;
import unnamed.LabelDetailFragment;
import unnamed.BaseSelectableListFragment;
import unnamed.MoneyNavigator;
import unnamed.ViewIds;

public class LabelListActivity extends BaseListActivity<LabelDetailFragment, LabelListFragment> {

    public static ItemListFragment getFragment(LabelListActivity act) { return act.listFragment; }

    @Override
    public void onResult(LabelListFragment fragment) {
        // onDelayedLoad and the delayed refresh use this field without a null check, so it must be
        // set before they run.
        listFragment = fragment;
    }

    @Override
    public int getTitleResId2() {
        return R.string.label_list_title;
    }

    @Override
    public void onBeforeReload() {
        // Clears both the highlighted row and the checked row, so no stale selection survives the
        // reload.
        if(listFragment != null) {
            listFragment.getListView().setSelection(android.widget.ListView.INVALID_POSITION);
            listFragment.getListView().setItemChecked(android.widget.ListView.INVALID_POSITION, true);
        }
    }

    @Override
    public int getDrawerMenuId() {
        return ViewIds.drawer_menu_labels;
    }

    @Override
    public int getFabLayoutId() { return ViewIds.label_list_fab_add; }

    @Override
    public void onFabClick() {
        // An id of -1 never takes the picker branch, so the add button always opens the detail
        // screen with item_id -1.
        onEntry(null, -1);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Runs 100 ms later on the activity's handler, and the fragment cache is cleared before
        // refresh(true) is called.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LabelListFragment) getFragment(LabelListActivity.this)).clearCache();
                listFragment.refresh(true);
            }
        }, 100);
    }

    @Override
    public void onDelayedLoad() {
        listFragment.refresh(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.label_list_main;
    }

    @Override
    public void onEntry(BaseSelectableListFragment listFragment, long id) {
        // Only positive ids go back to a picker caller; any other id opens the detail screen, even
        // in picker mode.
        if(isPickerMode() && id > 0) {
            // picker mode: hand the chosen label back to the caller
            Intent intent = new Intent();
            intent.putExtra("selectedCatId", id);
            setResult(RESULT_OK, intent);
            finish();

        } else {
            Intent intent = new Intent(this, ((MoneyNavigator) dataSource).getLabelDetailClass());
            intent.putExtra("item_id", id);
            // The detail screen reports back with request code 10.
            startActivityForResult(intent, 10);
        }
    }
}
