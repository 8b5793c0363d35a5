package com.telmezo.lib.events;

import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.user.UserManager.LoginChannel;

/**
 * Posted when a sign in (or up) through a channel failed.
 */
public class UserSignInFailureEvent {

	private final LoginChannel _channel;
	private final boolean _signup;
	private final ApiError _error;

	public UserSignInFailureEvent(LoginChannel channel, boolean isSignup, ApiError error) {
		_channel = channel;
		_signup = isSignup;
		_error = error;
	}

	public LoginChannel getChannel() {
		return _channel;
	}

	/**
	 * @return true for a sign up, false for a sign in
	 */
	public boolean isSignup() {
		return _signup;
	}

	public ApiError getError() {
		return _error;
	}

	/**
	 * @return the text of the error, to show to the user
	 */
	public String getMessage() {
		return _error.getMessage();
	}
}
