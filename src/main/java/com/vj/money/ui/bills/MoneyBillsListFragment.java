/*
 * Bill list that opens entries as transaction details and asks for confirmation before marking a
 * bill unpaid.
 */
package com.vj.money.ui.bills;

import android.content.DialogInterface;

import com.vj.bills.db.datax.TxDetailType;
import com.vj.moneya.R;

import unnamed.AppUtils;
import unnamed.BillListFragment;

public class MoneyBillsListFragment extends BillListFragment {

    @Override
    public void openBillDetail(long id) {
        // A positive id opens the details as a bill payment; zero or a negative id opens a blank
        // expense.
        AppUtils.openTxDetail(this.getHostActivity(),
                id > 0 ? TxDetailType.BillPayment : TxDetailType.Expense, id, 22);
    }

    @Override
    public void markBillUnpaid(final long billId)
    {
        DialogInterface.OnClickListener confirmCb = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The inherited unpaid marking runs only when the user confirms the dialog.
                MoneyBillsListFragment.super.markBillUnpaid(billId);
            }
        };

        AppUtils.showConfirmDialog(getHostActivity(), confirmCb, getString(R.string.tx_bill_mark_unpaid_warning),
                getString(R.string.yes), getString(R.string.no),
                getString(R.string.tx_bill_mark_unpaid_warning_title));
    }
}
