package com.telmezo.lib.auth;

import java.io.Serializable;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's API key and secret, sent on each request as a digest that proves the secret without
 * revealing it.
 */
public class AuthKey implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private final String _key;
	private final String _secret;
	
	private AuthKey(String key, String secret) {
		_key = key;
		_secret = secret;
	}
	
	/**
	 * @return "key:sha1hex(key:secret:seconds):seconds", seconds being the current Unix time
	 */
	public String generateDigest() {
		long seconds = System.currentTimeMillis() / 1000;
		return _key + ":" + sha1Hex(_key + ":" + _secret + ":" + seconds) + ":" + seconds;
	}
	
	/**
	 * Creates the key from its JSON {"key": ..., "secret": ...}; null for null data.
	 */
	public static AuthKey createFromJson(JSONObject data) throws JSONException {
		return data != null ? new AuthKey(data.getString("key"), data.getString("secret")) : null;
	}
	
	/**
	 * Lowercase hex SHA-1 of the UTF-8 bytes of text.
	 */
	static String sha1Hex(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for(byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch(Exception e) {
			// SHA-1 and UTF-8 are always available
			throw new IllegalStateException(e);
		}
	}
}
