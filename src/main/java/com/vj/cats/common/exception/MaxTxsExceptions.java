/*
 * Checked exception extending Exception directly, with no message or added state.
 */
package com.vj.cats.common.exception;

public class MaxTxsExceptions extends Exception {

	public MaxTxsExceptions() {
	}
}
