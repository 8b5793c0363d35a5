/*
 * Reads the array under the configured key and parses each element in order through parseItems,
 * which ApiResponsePagerParser also uses.
 */
package com.telmezo.lib.api.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the resources in the body {"<key>": [...]}.
 */
public class ApiResponseListParser<T> implements ApiResponseParser<List<T>> {
	
	private final ApiResponseJsonParser<T> _parser;
	private final String _key;
	
	public ApiResponseListParser(ApiResponseJsonParser<T> parser, String key) {
		_parser = parser;
		_key = key;
	}
	
	@Override
	public List<T> parse(int statusCode, Map<String, String> headers, String body) throws JSONException {
		return parseItems(_parser, new JSONObject(body).getJSONArray(_key));
	}
	
	/**
	 * Nulls returned by the element parser are kept in place, so the list has the array's length
	 * and order; an element that is not an object throws JSONException.
	 */
	static <T> List<T> parseItems(ApiResponseJsonParser<T> parser, JSONArray items) throws JSONException {
		List<T> list = new ArrayList<T>(items.length());
		for(int i = 0; i < items.length(); i++) {
			list.add(parser.parse(items.getJSONObject(i)));
		}
		return list;
	}
}
