/*
 * Checked exception whose only constructor always sets the fixed MSG text.
 */
package com.vj.cats.common.exception;

public class DuplicateDataException extends AbstractException {
	public static final long serialVersionUID = 1L;
	public static final String MSG = "The exchange rate already exists, including inverse.";

	public DuplicateDataException() {
		super(MSG);
	}
}
