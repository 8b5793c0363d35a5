/*
 * Unwraps the object under the configured key and hands it to the element parser, ignoring status
 * and headers. A missing key, or a value that is not an object, throws JSONException and the
 * request fails.
 */
package com.telmezo.lib.api.parser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the resource in the body {"<key>": {...}}.
 */
public class ApiResponseEntityParser<T> implements ApiResponseParser<T> {
	
	private final ApiResponseJsonParser<T> _parser;
	private final String _key;
	
	public ApiResponseEntityParser(ApiResponseJsonParser<T> parser, String key) {
		_parser = parser;
		_key = key;
	}
	
	@Override
	public T parse(int statusCode, Map<String, String> headers, String body) throws JSONException {
		return _parser.parse(new JSONObject(body).getJSONObject(_key));
	}
}
