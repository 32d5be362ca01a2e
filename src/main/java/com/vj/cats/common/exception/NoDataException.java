/*
 * Checked AbstractException with an optional message and an explicitly set serialVersionUID.
 */
package com.vj.cats.common.exception;

/**
 * If there is no data.
 */
public class NoDataException extends AbstractException {

	public static final long serialVersionUID = -2556559347154370724L;

	public NoDataException() {
	}

	public NoDataException(String msg) {
		super(msg);
	}
}
