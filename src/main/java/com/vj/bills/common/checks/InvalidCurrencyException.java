/*
 * Subclass of NoDataException that adds only a no-argument constructor and a message constructor.
 */
package com.vj.bills.common.checks;

import com.vj.cats.common.exception.NoDataException;

public class InvalidCurrencyException extends NoDataException {
    public static final long serialVersionUID = 1L;

    public InvalidCurrencyException() {
    }

    public InvalidCurrencyException(String message) {
        super(message);
    }

}
