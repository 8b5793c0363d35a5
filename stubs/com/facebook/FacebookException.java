/*
 * Stand-in for the Facebook SDK's FacebookException (not the real SDK): a failed Facebook request.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookException(String message) {
		super(message);
	}
}
