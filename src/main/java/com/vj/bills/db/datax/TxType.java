/*
 * Three transaction types, each holding a color resource and a string resource id for its label,
 * read through public fields.
 */
package com.vj.bills.db.datax;

import com.vj.moneya.R;

public enum TxType {
    BillPayment(R.color.d_DarkGoldenRod, R.string.bill_payment), CategoryPayment(R.color.d_Brown,
            R.string.txtype_category), Transfer(R.color.d_DarkOliveGreen, R.string.txtype_transfer);

    public int color;
    public int labelResId;

    TxType(int aColor, int aLabelResId) {
        color = aColor;
        labelResId = aLabelResId;
    }
}
