package com.telmezo.lib.api;

import com.telmezo.android.http.HttpHost;

/**
 * Builds the URLs of the www site pages the app opens.
 */
public class HttpRouteBuilder {
	
	private final HttpHost _wwwHost;
	
	/**
	 * The routes built so far are all www pages: apiHost is not needed by them.
	 */
	public HttpRouteBuilder(HttpHost apiHost, HttpHost wwwHost) {
		_wwwHost = wwwHost;
	}
	
	/**
	 * Page where the signed-in user verifies the account.
	 */
	public String buildAccountVerificationUrl() {
		return _wwwHost.toURI() + "/account/verify";
	}
	
	/**
	 * Page signing the user in from the "digest" parameter (AuthKey.generateDigest) and going on to
	 * the "redirect" parameter URL; the caller adds both.
	 */
	public String buildLoginDigestUrl() {
		return _wwwHost.toURI() + "/login/digest";
	}
}
