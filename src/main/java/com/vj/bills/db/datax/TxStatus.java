package com.vj.bills.db.datax;

/**
 * Transaction status. positionCode is both the seek-bar position (the R.array.tx_status order) and
 * what the txStatus/aTxStatus/rpStatus columns hold. Codes at or below RECONCILED's count as
 * cleared, and 2 (the column default) is UNCLEARED.
 */
public enum TxStatus {
    CLEARED(0), RECONCILED(1), UNCLEARED(2), VOID(3);

    public int positionCode;

    TxStatus(int positionCode) {
        this.positionCode = positionCode;
    }

    /**
     * The status stored under the given code; an unknown code reads as UNCLEARED.
     */
    public static TxStatus status(int positionCode) {
        for (TxStatus s : values()) {
            if (s.positionCode == positionCode) return s;
        }
        return UNCLEARED;
    }
}
