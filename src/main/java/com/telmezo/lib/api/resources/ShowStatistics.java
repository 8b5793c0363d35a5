/*
 * Immutable episode and follower counts of a show, parsed from its API JSON.
 */
package com.telmezo.lib.api.resources;

import org.json.JSONObject;

public class ShowStatistics extends Model {

	private static final long serialVersionUID = 1L;

	private final int _episodes;
	private final int _followers;

	public ShowStatistics(int episodes, int followers) {
		_episodes = episodes;
		_followers = followers;
	}

	/**
	 * Returns null for null JSON; an absent count becomes 0.
	 */
	public static ShowStatistics createFromJson(JSONObject json) {
		return json == null ? null : new ShowStatistics(json.optInt("episodes"), json.optInt("followers"));
	}
}
