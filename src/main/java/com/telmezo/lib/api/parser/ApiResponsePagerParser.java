/*
 * Reads the items array through ApiResponseListParser.parseItems and takes page and has_next from
 * the same top-level object. If any of the three is missing, a JSONException is thrown and the
 * request fails.
 */
package com.telmezo.lib.api.parser;

import com.telmezo.lib.api.ApiPager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a page of resources: {"items": [...], "page": 1, "has_next": true}.
 */
public class ApiResponsePagerParser<T> implements ApiResponseParser<ApiPager<T>> {
	
	private final ApiResponseJsonParser<T> _parser;
	
	public ApiResponsePagerParser(ApiResponseJsonParser<T> parser) {
		_parser = parser;
	}
	
	@Override
	public ApiPager<T> parse(int statusCode, Map<String, String> headers, String body) throws JSONException {
		JSONObject json = new JSONObject(body);
		return new ApiPager<T>(ApiResponseListParser.parseItems(_parser, json.getJSONArray("items")), json.getInt("page"), json.getBoolean("has_next"));
	}
}
