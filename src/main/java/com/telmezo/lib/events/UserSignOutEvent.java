package com.telmezo.lib.events;

/**
 * Posted when the user with the given ID has signed out.
 */
public class UserSignOutEvent {

	private final int _userId;

	public UserSignOutEvent(int userId) {
		_userId = userId;
	}
}
