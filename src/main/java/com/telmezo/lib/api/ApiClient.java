/*
 * Every get, post, put and delete overload goes through _request. It fixes the headers on the
 * calling thread, runs the exchange as a task on the AsyncManager shared by all clients, and hands
 * the result or ApiError to the returned ApiFuture. In that task, _encode builds the query or form
 * body, HttpURLConnection performs the call, _read collects the body, and the status chooses
 * between ApiError.createFromResponse and the parser. Culture and auth are volatile, so requests
 * made after a setter on any thread see the new value, while requests made earlier keep the old
 * one.
 */
package com.telmezo.lib.api;

import com.telmezo.android.http.HttpHost;
import com.telmezo.android.http.params.HttpParams;
import com.telmezo.lib.api.parser.ApiResponseParser;
import com.telmezo.lib.async.AsyncManager;
import com.telmezo.lib.auth.AuthKey;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * HTTP client of the Telmezo API. Each request runs on a background thread and sends the user
 * agent, the consumer key (X-Telmezo-App), the culture (X-Telmezo-Culture) and, when set, the
 * authentication digest (X-Telmezo-Auth); the request's own headers override these, a null value
 * removing one. Params go in the query string of GET and DELETE, in a form body for POST and PUT;
 * null values are left out. A status outside 2xx and 3xx fails with an ApiError. Requests without a
 * parser give the body text.
 */
public class ApiClient {
	
	/**
	 * Static, so every ApiClient submits its requests to this one AsyncManager.
	 */
	private static final AsyncManager _ASYNC = new AsyncManager();
	
	private final HttpHost _host;
	private final String _userAgent;
	private final String _consumerKey;
	/**
	 * Null until setCulture is called; a null culture header is skipped when the connection is set
	 * up, so none is sent.
	 */
	private volatile String _culture;
	/**
	 * Null means no X-Telmezo-Auth digest is added to new requests.
	 */
	private volatile AuthKey _auth;
	
	public ApiClient(HttpHost host, String userAgent, String consumerKey) {
		_host = host;
		_userAgent = userAgent;
		_consumerKey = consumerKey;
	}
	
	/**
	 * Returns this so it can be chained after the constructor.
	 */
	public ApiClient setCulture(String culture) {
		_culture = culture;
		return this;
	}
	
	public AuthKey getAuth() {
		return _auth;
	}
	
	public void setAuth(AuthKey auth) {
		_auth = auth;
	}
	
	/*
	 * GET
	 */
	public <T> ApiFuture<T> get(String path, ApiResponseParser<T> parser) {
		return _request("GET", _host, path, null, null, null, parser);
	}
	
	public <T> ApiFuture<T> get(String path, List<Entry<String, Object>> params, ApiResponseParser<T> parser) {
		return _request("GET", _host, path, params, null, null, parser);
	}
	
	public <T> ApiFuture<T> get(String path, List<Entry<String, Object>> params, Map<String, String> headers, ApiResponseParser<T> parser) {
		return _request("GET", _host, path, params, headers, null, parser);
	}
	
	public <T> ApiFuture<T> get(String path, List<Entry<String, Object>> params, Map<String, String> headers, HttpParams httpParams, ApiResponseParser<T> parser) {
		return _request("GET", _host, path, params, headers, httpParams, parser);
	}
	
	/**
	 * Request to another host than the client's.
	 */
	public <T> ApiFuture<T> get(HttpHost host, String path, List<Entry<String, Object>> params, Map<String, String> headers, ApiResponseParser<T> parser, HttpParams httpParams) {
		return _request("GET", host, path, params, headers, httpParams, parser);
	}
	
	/*
	 * POST, PUT, DELETE
	 */
	public ApiFuture<Object> post(String path) {
		// Without a parser the future's result is the body text, typed as Object.
		return _request("POST", _host, path, null, null, null, null);
	}
	
	public <T> ApiFuture<T> post(String path, List<Entry<String, Object>> params, ApiResponseParser<T> parser) {
		return _request("POST", _host, path, params, null, null, parser);
	}
	
	public ApiFuture<Object> put(String path) {
		return _request("PUT", _host, path, null, null, null, null);
	}
	
	public <T> ApiFuture<T> put(String path, List<Entry<String, Object>> params, ApiResponseParser<T> parser) {
		return _request("PUT", _host, path, params, null, null, parser);
	}
	
	public ApiFuture<Object> delete(String path) {
		return _request("DELETE", _host, path, null, null, null, null);
	}
	
	/*
	 * Internals
	 */
	private <T> ApiFuture<T> _request(final String method, final HttpHost host, final String path, final List<Entry<String, Object>> params,
			Map<String, String> headers, final HttpParams httpParams, final ApiResponseParser<T> parser) {
		final ApiFuture<T> future = new ApiFuture<T>();
		final Map<String, String> requestHeaders = new HashMap<String, String>();
		
		// Headers are fixed now: a later setAuth does not change a request already made
		requestHeaders.put("User-Agent", _userAgent);
		requestHeaders.put("X-Telmezo-App", _consumerKey);
		requestHeaders.put("X-Telmezo-Culture", _culture);
		// Read once into a local so the null check and the digest use the same key even if setAuth
		// runs in between.
		AuthKey auth = _auth;
		if(auth != null) {
			requestHeaders.put("X-Telmezo-Auth", auth.generateDigest());
		}
		if(headers != null) {
			// Only an exactly matching name overrides a default, because the map is
			// case-sensitive; a null value suppresses that header, since null values are skipped
			// when the connection is set up.
			requestHeaders.putAll(headers);
		}
		
		future._task = _ASYNC.submit(new Runnable() {
			@Override
			@SuppressWarnings("unchecked")
			public void run() {
				HttpURLConnection connection = null;
				// Stays 0 when the failure happens before a response code is read, which the catch
				// block reports as no response.
				int status = 0;
				T result = null;
				ApiError error = null;
				
				try {
					// Every method except POST and PUT carries its params in the URL.
					boolean hasBody = "POST".equals(method) || "PUT".equals(method);
					String query = _encode(params);
					
					// The path is used as given. For example, a GET of "/episodes" with params
					// page=2 and q="a b" ends in "/episodes?page=2&q=a+b"; no "?" is added when
					// the query is empty.
					connection = (HttpURLConnection) new URL(host.toURI() + path + (!hasBody && query.length() > 0 ? "?" + query : "")).openConnection();
					connection.setRequestMethod(method);
					connection.setInstanceFollowRedirects(ApiRedirectStrategy.isFollowing(httpParams));
					for(Entry<String, String> header : requestHeaders.entrySet()) {
						if(header.getValue() != null) {
							connection.setRequestProperty(header.getKey(), header.getValue());
						}
					}
					if(hasBody) {
						connection.setDoOutput(true);
						// Set after the header loop, so it replaces any Content-Type given in the
						// caller's headers.
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = connection.getOutputStream();
						// An empty query still sends an empty form body.
						out.write(query.getBytes("UTF-8"));
						out.close();
					}
					
					// Blocks until the response arrives; an IOException here goes to the catch
					// block with status still 0.
					status = connection.getResponseCode();
					// Below 400 the body is on the input stream; from 400 up it is on the error
					// stream, which may be null, and _read then gives "".
					String body = _read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
					
					// For example, 404 or a 1xx status becomes an ApiError, while 204, or a 302
					// when redirects are not followed, goes to the parser.
					if(status < 200 || status >= 400) {
						error = ApiError.createFromResponse(status, body);
					} else {
						// Case-insensitive so parsers can look up names such as "Location" however
						// the server cased them.
						Map<String, String> responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
						for(Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
							// HttpURLConnection lists the status line under a null key, so it is
							// skipped.
							if(header.getKey() != null) {
								// Only the first listed value of a repeated header is kept.
								responseHeaders.put(header.getKey(), header.getValue().get(0));
							}
						}
						// The unchecked cast is what lets a parser-less request return the raw
						// body as its result.
						result = parser != null ? parser.parse(status, responseHeaders, body) : (T) body;
					}
				} catch(Exception e) {
					// Status 0 when no response came, else the response could not be parsed
					error = new ApiError(status, method + " " + path + ": " + e);
				} finally {
					// Runs on success and on failure alike, so the connection is released either
					// way.
					if(connection != null) {
						connection.disconnect();
					}
				}
				
				// Outside the try so success, error status and exception all reach the future
				// through this one call.
				future._complete(result, error);
			}
		});
		
		return future;
	}
	
	/**
	 * Skips entries whose value is null and URL-encodes in UTF-8 the key and String.valueOf(value)
	 * of the others, joined with "&" in list order. For example, [(a,1),(b,null),(c,"x y")] gives
	 * "a=1&c=x+y".
	 */
	private static String _encode(List<Entry<String, Object>> params) throws Exception {
		StringBuilder query = new StringBuilder();
		
		if(params != null) {
			for(Entry<String, Object> param : params) {
				if(param.getValue() != null) {
					query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
				}
			}
		}
		return query.toString();
	}
	
	/**
	 * Reads to the end of the stream and decodes the bytes as UTF-8 whatever charset the response
	 * declares; a null stream gives "".
	 */
	private static String _read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		
		if(in != null) {
			byte[] buffer = new byte[8192];
			for(int count; (count = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, count);
			}
			in.close();
		}
		return bytes.toString("UTF-8");
	}
}
