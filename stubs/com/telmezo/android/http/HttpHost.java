package com.telmezo.android.http;

/**
 * Stand-in for the maker's repackaged HTTP library host (scheme, name and port of a server):
 * hands on to Apache httpcore's org.apache.http.HttpHost.
 */
public class HttpHost {
	
	private final org.apache.http.HttpHost _host;
	
	public HttpHost(String hostname, int port, String scheme) {
		_host = new org.apache.http.HttpHost(hostname, port, scheme);
	}
	
	public String getSchemeName() {
		return _host.getSchemeName();
	}
	
	public String getHostName() {
		return _host.getHostName();
	}
	
	/**
	 * "scheme://host:port", without the port when it is -1.
	 */
	public String toURI() {
		return _host.toURI();
	}
}
