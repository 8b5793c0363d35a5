/*
 * Immutable play and like counts of an episode, built from its API JSON by createFromJson.
 */
package com.telmezo.lib.api.resources;

import org.json.JSONObject;

public class EpisodeStatistics extends Model {

	private static final long serialVersionUID = 1L;

	private final int _plays;
	private final int _likes;

	public EpisodeStatistics(int plays, int likes) {
		_plays = plays;
		_likes = likes;
	}

	public int getPlays() {
		return _plays;
	}

	public int getLikes() {
		return _likes;
	}

	/**
	 * A null JSON object yields null; a missing or unreadable count becomes 0 through optInt.
	 */
	public static EpisodeStatistics createFromJson(JSONObject json) {
		return json == null ? null : new EpisodeStatistics(json.optInt("plays"), json.optInt("likes"));
	}
}
