package com.telmezo.lib.auth;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Email or username and password of a login, sent as a digest.
 */
public class AuthAccount {
	
	private final String _identity;
	private final String _password;
	
	public AuthAccount(String identity, String password) {
		_identity = identity;
		_password = password;
	}
	
	/**
	 * @return "base64(identity):sha1hex(identity:password)"
	 */
	public String generateDigest() {
		String identity = Base64.encodeToString(_identity.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
		return identity + ":" + AuthKey.sha1Hex(_identity + ":" + _password);
	}
}
