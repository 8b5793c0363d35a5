/*
 * Stand-in for the Facebook SDK's AccessToken (not the real SDK): the token of the Facebook user
 * signed in on this device, the user's id and the permissions granted to the app. The current
 * token is kept in memory for the process.
 */
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {

	private static AccessToken _current;

	private final String _token;
	private final String _userId;
	private final Set<String> _permissions;

	public AccessToken(String token, String userId, Collection<String> permissions) {
		_token = token;
		_userId = userId;
		_permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
	}

	public static AccessToken getCurrentAccessToken() {
		return _current;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		_current = accessToken;
	}

	public String getToken() {
		return _token;
	}

	public String getUserId() {
		return _userId;
	}

	public Set<String> getPermissions() {
		return _permissions;
	}
}
