/*
 * Bill list with multi-selection. A long press toggles selection. A tap does one of three things:
 * in picker mode it hands the id to the callbacks; while any item is selected it toggles that
 * item; otherwise it opens an options dialog built from the bill's paid state. BillOptionsHandler
 * routes the chosen dialog row to selection mode, the detail screen or marking the bill unpaid. A
 * bulk category change starts a category picker with request code 41 and keeps the bill ids in
 * pendingBillIds until onActivityResult applies them and clears them.
 */
package unnamed;

import com.vj.moneya.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.crashlytics.android.Crashlytics;
import com.vj.bills.common.checks.InvalidCurrencyException;
import com.vj.bills.ui.BillReportList;
import com.vj.bills.ui.categories.CatListActivity;
import com.vj.bills.ui.dialog.BillListOptionAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class BillListFragment extends BaseSelectableListFragment<BillListFragment, BillListAction,
        SimpleCursorAdapter, BaseTabActivity> implements AdapterView.OnItemLongClickListener {

    @Inject public AppComponent2 dataSource;
    @Inject public IconFontApplier preferenceStore;
    /**
     * Bill ids waiting for a category from the picker; set by chooseCategoryForBills and emptied
     * once the result is applied.
     */
    public List<Long> pendingBillIds;

    @Override
    public int getEmptyTextResId() {
        return R.string.bill_list_empty_tip;
    }

    public void chooseCategoryForBills(List<Long> selectedPositions) {
        // The caller's list is stored as is, so clearing it after reassignment empties the
        // caller's list as well.
        pendingBillIds = selectedPositions;

        Intent intent = new Intent(getActivity(), CatListActivity.class);
        final String chooseCatFlag = "lsdjlksflwejflkdsm12";
        intent.putExtra(chooseCatFlag, true );
        // When nested, the picker is launched from the parent fragment, so the result for request
        // 41 arrives at the parent's onActivityResult.
        if(getParentFragment() != null) {
            getParentFragment().startActivityForResult(intent, 41);
        }
        else
            startActivityForResult(intent, 41);
    }

    public void openBillDetail(long billId) {
        Intent intent = new Intent(getHostActivity(), BillDetailActivity2.class );
        String extraBillId = "billId";

        intent.putExtra(extraBillId , billId);
        startActivity(intent);
    }

    @Override
    public double getItemAmount(int position) {
        // Maps the position to the adapter's row id and reads that bill's bAmt column; if the
        // query finds no row the amount is 0.
        long id = getListAdapter().getItemId(position);
        Cursor cursor = getDataSource().getBillDao().queryBill(id);

        double amt = 0;
        if(cursor.moveToFirst()) {
            int amountCol = cursor.getColumnIndexOrThrow("bAmt");
            amt = cursor.getDouble(amountCol);
        }

        cursor.close();
        return amt;
    }

    public final void startSelectionMode(long id) {
        callbacks.onEntry(this, id);
    }

    @Override
    public boolean isSelectionEnabled() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, and request codes other than 41, are ignored and leave
        // pendingBillIds as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 41:
                    // Nothing to reassign if the ids were never set or were already used.
                    if(pendingBillIds == null
                            || pendingBillIds.size() == 0)
                        return;

                    // The chosen category id is -1 when the picker returns no selectedCatId extra,
                    // and it is passed to the DAO unchanged.
                    long catId = data.getLongExtra("selectedCatId", -1);
                    getDataSource().getBillDao()
                            .reassignCategories(pendingBillIds, catId);
                    AppUtils.showToast(getHostActivity(),
                            getHostActivity().getString(R.string.bill_multi_update_count,
                            pendingBillIds.size()), Toast.LENGTH_SHORT);
                    pendingBillIds.clear();
                    pendingBillIds = null;
                    break;

            }
       }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        //We want to start selection on item long click
        toggleSelection(position);
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // In picker mode a tap only reports the bill id to the callbacks.
        if(getHostActivity() instanceof BillReportList) {
            boolean isDrawerShown =  ((BillReportList)getActivity()).isPickerMode();
            if(isDrawerShown) {
                callbacks.onEntry(this, id);
                return;
            }
        }

        BillListAction state = (BillListAction) getItemAdapter();
        // Once at least one item is selected, taps add or remove items from the selection instead
        // of opening the dialog.
        if (state != null && state.selectedPositions.size() >= 1) {
            toggleSelection(position);
        } else {
            // Errors from building or showing the dialog are reported and swallowed.
            try {
                showOptionsDialog(position, id);
                // When the host activity is a BillListFragment2 on its last pager page, the tap
                // also starts selection mode after the dialog is shown.
                if(getActivity() instanceof BillListFragment2) {
                    boolean isPagerAtLastPage = ((BillListFragment2) getActivity()).isPagerAtLastPage();
                    if (isPagerAtLastPage) {
                        //Go to bill selection mode
                        startSelectionMode(id);
                    }
                }
            } catch (Exception ex) {
                try {
                    Crashlytics.logException(ex);
                } catch (Throwable t){}
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setOnItemLongClickListener(this);
    }

    public AppComponent2 getDataSource() {
        return dataSource;
    }

    public final void toggleSelection(int position) {
        // Flips the item's current selected state.
        boolean isChecked = !isSelected(position);
        setItemSelected(position, isChecked);
    }

    @Override
    public BillListAction createSelectionState() {
        return new BillListAction(this);
    }

    @Override
    public SimpleCursorAdapter createListAdapter() {
        return new BillListAdapter(this, preferenceStore);
    }

    /**
     * Acts on the chosen dialog row by its ListOption's ordinal, not by the row index, so ordinals
     * 1 and 2 both open the detail screen. The position constructor argument is not stored.
     */
    public class BillOptionsHandler implements FilterDrawerListener {
        public List<BillListOptionAdapter.ListOption> options;
        public long billId;

        public BillOptionsHandler(int position, long billId,
                List<BillListOptionAdapter.ListOption> options) {
            this.billId = billId;
            this.options = options;
        }

        @Override
        public void onItemSelected(int position) {
            BillListOptionAdapter.ListOption action = options.get(position);

            switch(action.ordinal()) {
                case 0:
                    startSelectionModeOn(BillListFragment.this, billId);
                    break;

                case 1:
                case 2:
                    openBillDetail(billId);
                    break;

                case 3:
                    markBillUnpaid(billId);
                    break;
            }
        }
    }

    /**
     * A bill counts as paid if its bispaid flag is above 0 or it has any payment. Paid bills get
     * ViewEdit, AddPayment and MarkUnpaid; unpaid bills get ViewEdit and MarkPaid. The same list
     * feeds the adapter and the handler, so row positions line up.
     */
    public final void showOptionsDialog(int position, final long billId){
        Cursor cursor = getDataSource().getBillDao().queryBill(billId);
        int isBillPaid;
        try {
            cursor.moveToFirst();
            int colIsPaid = cursor.getColumnIndexOrThrow("bispaid");
            isBillPaid = cursor.getInt(colIsPaid);
        } finally {
            cursor.close();
        }

        int paymentCount = getDataSource().getBillDao()
                .countPayments(billId);
        List<BillListOptionAdapter.ListOption> arrayList = new ArrayList<>();
        arrayList.add(BillListOptionAdapter.ListOption.ViewEdit);
        if(isBillPaid > 0 || paymentCount > 0) {
            arrayList.add(BillListOptionAdapter.ListOption.AddPayment);
            arrayList.add(BillListOptionAdapter.ListOption.MarkUnpaid);
        }
        else {
            arrayList.add(BillListOptionAdapter.ListOption.MarkPaid);
        }

        BillListOptionAdapter adapter = new BillListOptionAdapter(getHostActivity(), arrayList);
        FragmentActivity context = this.getActivity();
        BillOptionsHandler handler = new BillOptionsHandler(position, billId, arrayList);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setAdapter(adapter, new ItemClickListener(handler));
        final AlertDialog alert = builder.create();
        alert.setOnCancelListener(new CancelDialogListener());
        AppUtils.showDialog(alert);
    }

    public void markBillUnpaid(long billId) {
        //Delete all payment records. After this the
        //payment count = 0, thereby making bill unpaid.
        getDataSource().getBillDao().removePayments(billId);

        final int toastStrResId = R.string.bill_marked_unpaid_msg;

        // The bill is reloaded after its payments are deleted and its paid flag is cleared, so the
        // stored bill agrees with having no payments.
        BillDao billDao = getDataSource().getBillDao();
        TimedItem bill = billDao.loadBill(billId, false);
        bill.paid = false;

        // If currency validation fails, the error is reported and swallowed and no toast is shown.
        try {
            billDao.updateBill(bill, true);
            AppUtils.showToast(getActivity(), getString(toastStrResId), Toast.LENGTH_SHORT);
        } catch (InvalidCurrencyException e) {
            try {
                Crashlytics.logException(e);
            } catch (Throwable t) {
                //Do nothing
            }
        }

    }


    /**
     * Static form of startSelectionMode, used from the inner handler class.
     */
    public static void startSelectionModeOn(BillListFragment fragment,
            long id) {

        fragment.callbacks.onEntry(fragment, id);
    }

}
