/*
 * Checked exception whose no-argument constructor falls back to the default MSG, so that form
 * still carries a message.
 */
package com.vj.cats.common.exception;

public class InvalidParametersException extends AbstractException {
	public static final long serialVersionUID = 1L;
	public static final String MSG = "Invalid method parameters.";

	public InvalidParametersException() {
		this(MSG);
	}

	public InvalidParametersException(String msg) {
		super(msg);
	}
}
