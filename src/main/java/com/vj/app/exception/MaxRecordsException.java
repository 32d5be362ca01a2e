/*
 * Checked exception holding one int, set by the constructor and exposed as a public field and a
 * getter.
 */
package com.vj.app.exception;

public class MaxRecordsException extends Exception {


    public int messageResId;

    public MaxRecordsException(int messageResId) {

        this.messageResId = messageResId;
    }

    public int getMessageResId() {
        return messageResId;
    }
}
