/*
 * Unchecked exception with no message, cause or extra state.
 */
package com.vj.cats.common.exception;

public class BouchoduException extends RuntimeException {
	public static final long serialVersionUID = 1L;

	public BouchoduException() {
		super();
	}
}
