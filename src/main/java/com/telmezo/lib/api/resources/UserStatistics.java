/*
 * Immutable follower and following counts of a user, parsed from API JSON.
 */
package com.telmezo.lib.api.resources;

import org.json.JSONObject;

public class UserStatistics extends Model {

	private static final long serialVersionUID = 1L;

	private final int _followers;
	private final int _following;

	public UserStatistics(int followers, int following) {
		_followers = followers;
		_following = following;
	}

	/**
	 * Null JSON yields null; either count missing from it reads as 0.
	 */
	public static UserStatistics createFromJson(JSONObject json) {
		return json == null ? null : new UserStatistics(json.optInt("followers"), json.optInt("following"));
	}
}
