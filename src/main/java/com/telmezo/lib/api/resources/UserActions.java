/*
 * Holds a single permission flag, parsed from the API's JSON.
 */
package com.telmezo.lib.api.resources;

import org.json.JSONObject;

/**
 * What the API lets the user do.
 */
public class UserActions extends Model {

	private static final long serialVersionUID = 1L;

	private final boolean _canPublish;

	public UserActions(boolean canPublish) {
		_canPublish = canPublish;
	}

	/**
	 * Null JSON gives null; a missing "can_publish" reads as false, so the flag defaults to off.
	 */
	public static UserActions createFromJson(JSONObject json) {
		return json == null ? null : new UserActions(json.optBoolean("can_publish"));
	}
}
