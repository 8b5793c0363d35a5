package com.telmezo.lib.api.parser;

import java.util.Map;

/**
 * Turns an API response into its result. ApiClient calls it for 2xx responses, and for 3xx ones
 * when redirects are not followed.
 */
public interface ApiResponseParser<T> {
	
	/**
	 * @param headers
	 *            response headers, names matched without case
	 * @param body
	 *            the body text, empty when there is none
	 * @throws Exception
	 *             when the response does not hold a result; the request then fails
	 */
	public T parse(int statusCode, Map<String, String> headers, String body) throws Exception;
	
}
