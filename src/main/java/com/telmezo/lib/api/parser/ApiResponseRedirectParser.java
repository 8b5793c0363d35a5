package com.telmezo.lib.api.parser;

import java.io.IOException;
import java.util.Map;

/**
 * Gives the Location of a redirect response (for requests that do not follow redirects).
 */
public class ApiResponseRedirectParser implements ApiResponseParser<String> {
	
	@Override
	public String parse(int statusCode, Map<String, String> headers, String body) throws IOException {
		String location = headers.get("Location");
		
		if(statusCode / 100 != 3 || location == null) {
			throw new IOException("No redirect in the response (HTTP " + statusCode + ")");
		}
		return location;
	}
}
