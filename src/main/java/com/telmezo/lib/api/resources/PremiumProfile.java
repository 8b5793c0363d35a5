package com.telmezo.lib.api.resources;

import org.json.JSONObject;

/**
 * The user's subscription profile; a user without one counts as free (see User.isPro).
 */
public class PremiumProfile extends Model {

	private static final long serialVersionUID = 1L;

	private final boolean _free;

	public PremiumProfile(boolean free) {
		_free = free;
	}

	public boolean isFree() {
		return _free;
	}

	public static PremiumProfile createFromJson(JSONObject json) {
		return json == null ? null : new PremiumProfile(json.optBoolean("is_free", true));
	}
}
