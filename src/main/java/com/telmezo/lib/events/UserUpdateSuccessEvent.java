package com.telmezo.lib.events;

import com.telmezo.lib.api.resources.User;

/**
 * Posted when the signed-in user has been set or refreshed.
 */
public class UserUpdateSuccessEvent {

	private final User _user;

	public UserUpdateSuccessEvent(User user) {
		_user = user;
	}
}
