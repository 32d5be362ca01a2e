/*
 * Serializable base for an amount tied to an owning account, with its direction derived from the
 * amount's sign.
 */
package com.vj.bills.db.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AmountUtils;
import unnamed.Account;

public abstract class AbstractItem implements Serializable {

    public enum Type implements Serializable {
        RECEIVE_DEPOSIT,
        PAY_WITHDRAW;

        /**
         * Maps each type to the other one; any other input, null included, yields RECEIVE_DEPOSIT.
         */
        public static Type inverse(Type t) {
            if (t == RECEIVE_DEPOSIT) return PAY_WITHDRAW;
            return RECEIVE_DEPOSIT;
        }
    }

    public long id;
    public double amount;
    public String note;
    public Type type;
    public Account owner;
    public List<Long> ids = new ArrayList<>();

    public AbstractItem(double aAmount, Account aOwner) {
        amount = aAmount;
        // For example, -25.0 is judged negative by AmountUtils and gives PAY_WITHDRAW; amounts it
        // does not judge negative give RECEIVE_DEPOSIT.
        type = AmountUtils.isNegative(aAmount) ? Type.PAY_WITHDRAW : Type.RECEIVE_DEPOSIT;
        owner = aOwner;

        id = -1L;
    }

}
