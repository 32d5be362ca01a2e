/*
 * Unchecked exception carrying only the error message its caller passes in.
 */
package com.vj.cats.common.exception;

/**
 * Allin1 Migration error.
 */
public class AllIn1MigrationErrorFixed extends RuntimeException {

	public AllIn1MigrationErrorFixed(final String errorMsg) {
		super(errorMsg);
	}
}
