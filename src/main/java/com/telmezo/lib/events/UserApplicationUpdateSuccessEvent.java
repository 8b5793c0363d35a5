package com.telmezo.lib.events;

import com.telmezo.lib.api.resources.UserApplicationData;

/**
 * Posted when the application data has been loaded or changed.
 */
public class UserApplicationUpdateSuccessEvent {

	private final UserApplicationData _app;

	public UserApplicationUpdateSuccessEvent(UserApplicationData app) {
		_app = app;
	}

	public UserApplicationData getApp() {
		return _app;
	}
}
