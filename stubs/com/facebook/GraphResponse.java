/*
 * Stand-in for the Facebook SDK's GraphResponse (not the real SDK): the answer of a Graph request,
 * its JSON object or its error.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

	private final JSONObject _object;
	private final FacebookException _error;

	public GraphResponse(JSONObject object, FacebookException error) {
		_object = object;
		_error = error;
	}

	public JSONObject getJSONObject() {
		return _object;
	}

	public FacebookException getError() {
		return _error;
	}

	@Override
	public String toString() {
		return "{GraphResponse object:" + _object + " error:" + (_error != null ? _error.getMessage() : null) + "}";
	}
}
