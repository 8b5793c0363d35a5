// Stand-in for ExoPlayer 2's DefaultHttpDataSourceFactory: opens a media url with an HTTP GET,
// following redirects (across http and https too, as the app allows), with the given user agent and
// timeouts.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DefaultHttpDataSourceFactory {
	
	private static final int MAX_REDIRECTS = 20;
	
	private final String _userAgent;
	private final int _connectTimeoutMillis;
	private final int _readTimeoutMillis;
	
	/**
	 * The stand-in reports no transfers, so 'listener' is not used; the app allows cross-protocol
	 * redirects, which the stand-in always follows.
	 */
	public DefaultHttpDataSourceFactory(String userAgent, Object listener, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
		_userAgent = userAgent;
		_connectTimeoutMillis = connectTimeoutMillis;
		_readTimeoutMillis = readTimeoutMillis;
	}
	
	/**
	 * The body of the url's 2xx answer. Fails on any other answer or too many redirects.
	 */
	public InputStream open(Uri uri) throws IOException {
		URL url = new URL(uri.toString());
		
		for (int redirects = 0; redirects <= MAX_REDIRECTS; redirects++) {
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(_connectTimeoutMillis);
			connection.setReadTimeout(_readTimeoutMillis);
			connection.setInstanceFollowRedirects(false);
			if (_userAgent != null) {
				connection.setRequestProperty("User-Agent", _userAgent);
			}
			
			int code = connection.getResponseCode();
			String location = connection.getHeaderField("Location");
			
			if (code >= 200 && code < 300) {
				return connection.getInputStream();
			}
			connection.disconnect();
			
			if (code < 300 || code > 399 || location == null) {
				throw new IOException("Response code " + code + " for " + url);
			}
			
			url = new URL(url, location);
		}
		
		throw new IOException("Too many redirects for " + uri);
	}
}
