package com.telmezo.lib.api.parser;

import org.json.JSONObject;

/**
 * Builds one resource from its JSON object (null when it can't).
 */
public abstract class ApiResponseJsonParser<T> {
	
	public abstract T parse(JSONObject data);
	
}
