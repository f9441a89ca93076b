package com.beltafen.api;

/**
 * Raised when a response from the API can't be read.
 */
public class FitbitAPIException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The cause is kept, so the underlying IOException stays reachable from whoever catches this.
	 */
	public FitbitAPIException(String message, Throwable cause) {
		super(message, cause);
	}

}
