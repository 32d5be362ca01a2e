/*
 * Finer transaction kinds, each mapped to a TxType; Income and Expense both map to
 * CategoryPayment.
 */
package com.vj.bills.db.datax;

public enum TxDetailType {
    FundTransfer(TxType.Transfer), Income(TxType.CategoryPayment), Expense(TxType.CategoryPayment), BillPayment(TxType.BillPayment);

    public TxType txType;

    private TxDetailType(TxType aTxType) {
        txType = aTxType;
    }

    public TxType getTxType() {
        return txType;
    }

}
