/*
 * Checked base class for several of this package's exceptions, optionally carrying a message.
 */
package com.vj.cats.common.exception;

public abstract class AbstractException extends Exception {
	public static final long serialVersionUID = 1L;

	public AbstractException() {
	}

	public AbstractException(String msg) {
		super(msg);
	}
}
