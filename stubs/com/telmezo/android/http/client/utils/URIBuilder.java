package com.telmezo.android.http.client.utils;

import java.net.URISyntaxException;

/**
 * Stand-in for the maker's repackaged HTTP library URI builder: Apache httpclient's
 * org.apache.http.client.utils.URIBuilder (addParameter appends an encoded query parameter,
 * build() gives the java.net.URI).
 */
public class URIBuilder extends org.apache.http.client.utils.URIBuilder {
	
	public URIBuilder(String uri) throws URISyntaxException {
		super(uri);
	}
}
