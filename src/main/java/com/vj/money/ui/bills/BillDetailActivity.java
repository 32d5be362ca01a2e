/*
 * Bill detail screen built on BillDetailFragment2. It uses the injected MoneyNavigator to find the
 * transaction details activity. openPayments asks the user to pick an account from a cursor-backed
 * single-choice dialog. startBill launches transaction details carrying the account and bill ids.
 */
package com.vj.money.ui.bills;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;

import com.vj.moneya.R;

import javax.inject.Inject;

import unnamed.AppComponent2;
import unnamed.AppUtils;
import unnamed.BillClickListener;
import unnamed.BillDetailFragment2;
import unnamed.CursorCloseOnCancelListener;
import unnamed.MoneyNavigator;
import unnamed.StoredRecord;

public class BillDetailActivity extends BillDetailFragment2 {

    @Inject
    public MoneyNavigator detailRouter;

    /**
     * The categoryId argument is passed on as the account id.
     */
    public static void startBillOf(BillDetailActivity act, long categoryId, long billId, int requestCode) {
        act.startBill(categoryId, billId, requestCode);
    }

    @Override
    public void openPayments() {
        final long m_txId = billId;
        final Cursor cursor = getComponent().getAccountDao()
                .queryAccountsForDisplay(false);

        // With no accounts, a warning is shown and the cursor is closed here, because no dialog
        // exists to close it later.
        if (cursor.getCount() == 0) {
            String accLink = getString(R.string.acct_list_empty_warning);
            AppUtils.showMessage(this, accLink, null);
            cursor.close();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.select_account));

        // -1 leaves no item preselected; "aName" is the cursor column shown for each row.
        builder.setSingleChoiceItems(cursor, -1,
                "aName",
                new BillClickListener (this, cursor, m_txId, 838));
        AlertDialog alert = builder.create();
        // Cancelling the dialog closes the cursor.
        alert.setOnCancelListener(new CursorCloseOnCancelListener(this, cursor));
        alert.show();
    }

    @Override
    public void openTransaction(StoredRecord rec)
    {
        Intent intent = new Intent(this, ((MoneyNavigator) detailRouter).getTxDetailsClass());
        // The record's createdAt value, not a row id, is sent as "item_id".
        intent.putExtra("item_id", rec.createdAt);
        startActivity(intent);
    }

    public final void startBill(long accountId, long billId, int requestCode) {
        Intent intent = new Intent(this, ((MoneyNavigator) detailRouter).getTxDetailsClass());
        intent.putExtra("acctId", accountId);
        intent.putExtra("billId", billId);
        // Only a positive request code starts the activity for a result.
        if (requestCode > 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

}
