package com.vj.bills.db.datax;

import unnamed.ColorRes;
import unnamed.StringRes;

public enum TxType {
    /**
     * Each type pairs a color resource with a label string resource, passed in that order.
     */
    BillPayment(ColorRes.d_DarkGoldenRod, StringRes.bill_payment), CategoryPayment(ColorRes.d_Brown,
            StringRes.txtype_category), Transfer(ColorRes.d_DarkOliveGreen, StringRes.txtype_transfer);

    public int color;
    public int labelResId;

    TxType(int aColor, int aLabelResId) {
        color = aColor;
        labelResId = aLabelResId;
    }
}
