/*
 * Checked exception carrying no message, cause or extra data.
 */
package com.vj.app.exception;

public class MaxCategoriesException extends Exception {


    public MaxCategoriesException() {


    }
}
