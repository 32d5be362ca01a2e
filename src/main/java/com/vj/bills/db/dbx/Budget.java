/*
 * Serializable budget amount for a category over a period, bound to exactly one of a currency or
 * an account.
 */
package com.vj.bills.db.dbx;

import com.vj.cats.common.Period;

import java.io.Serializable;

public class Budget implements Serializable {

    public enum Type {Currency, Account}

    ;

    public long id;
    public double amount;
    public Period period;
    public long categoryId;
    public long currencyId;
    public long accountId;
    public Type type;

    public Budget(double aAmount,
                  long aCategoryId,
                  long aCurrencyId,
                  long aAccountId) {
        amount = 0;
        // The constructor takes no period argument, so every new budget starts with MONTH.
        period = Period.MONTH;

        amount = aAmount;
        categoryId = aCategoryId;

        currencyId = aCurrencyId;
        accountId = aAccountId;
        updateType();
    }

    /**
     * Exactly one id must be positive. Currency 5 with account 0 gives Currency, and 0 with 7
     * gives Account. Ids that are both positive or both below 1 throw, and that can happen in the
     * constructor too.
     */
    public void updateType() {
        if ((currencyId > 0 && accountId > 0) || (currencyId < 1 && accountId < 1)) {
            throw new IllegalArgumentException("VJ: Provide only one, not both");
        }
        if (currencyId > 0) {
            type = Type.Currency;
        } else {
            type = Type.Account;
        }

    }
}
