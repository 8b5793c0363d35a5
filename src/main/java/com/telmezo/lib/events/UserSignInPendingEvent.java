package com.telmezo.lib.events;

import com.telmezo.lib.user.UserManager.LoginChannel;

/**
 * Posted when a sign in (or up) through a channel has started.
 */
public class UserSignInPendingEvent {

	private final LoginChannel _channel;
	private final boolean _signup;

	public UserSignInPendingEvent(LoginChannel channel, boolean isSignup) {
		_channel = channel;
		_signup = isSignup;
	}
}
