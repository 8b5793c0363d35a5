/*
 * Stand-in for the Facebook SDK's LoginResult (not the real SDK): the token a login gave.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

	private final AccessToken _accessToken;

	public LoginResult(AccessToken accessToken) {
		_accessToken = accessToken;
	}

	public AccessToken getAccessToken() {
		return _accessToken;
	}
}
