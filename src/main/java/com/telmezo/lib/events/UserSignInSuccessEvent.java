package com.telmezo.lib.events;

import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.user.UserManager.LoginChannel;

/**
 * Posted when a user has signed in (or up) through a channel.
 */
public class UserSignInSuccessEvent {

	private final LoginChannel _channel;
	private final boolean _signup;
	private final User _user;

	public UserSignInSuccessEvent(LoginChannel channel, boolean isSignup, User user) {
		_channel = channel;
		_signup = isSignup;
		_user = user;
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

	public User getUser() {
		return _user;
	}
}
