package com.jack.lib;

/**
 * A request that did not get a reply: no connection, a read error, or an error status without a body.
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	public AppException(String message) {
		super(message);
	}

	public AppException(String message, Throwable cause) {
		super(message, cause);
	}
}
