/*
 * Persists the logged-in user, as a Base64 serialized string, and the time of the last user sync
 * in the given SharedPreferences. Writes use apply(), so they are saved asynchronously.
 */
package com.telmezo.lib.config;

import android.content.SharedPreferences;

import com.telmezo.lib.api.resources.User;
import com.telmezo.data.util.SerializationUtil;

import java.util.Locale;

public class UserConfig {
	
	/*
	 * Constants
	 */
	private static final String _PREF_LOGGED_USER = "spLoggedUser";
	private static final String _PREF_LAST_USER_SYNC = "spLastUserSync";
	
	/*
	 * Attributes
	 */
	private final SharedPreferences _preferences;
	
	/*
	 * Contructor
	 */
	public UserConfig(SharedPreferences preferences) {
		_preferences = preferences;
	}
	
	/*
	 * Internals
	 */
	protected SharedPreferences _getPreferences() {
		return _preferences;
	}
	
	/*
	 * Public APIs
	 */
	public void setLoggedUser(User user) {
		if (user != null) {
			// Passing null removes the stored user instead of storing an empty value.
			_preferences.edit().putString(_PREF_LOGGED_USER, SerializationUtil.serializeBase64(user)).apply();
		} else {
			_preferences.edit().remove(_PREF_LOGGED_USER).apply();
		}
	}
	
	public User getLoggedUser() {
		String value = _preferences.getString(_PREF_LOGGED_USER, null);
		
		return (User)SerializationUtil.deserializeBase64(value);
	}
	
	public String getCulture() {
		// Follows the device default locale, e.g. en_US, rather than a stored setting.
		return Locale.getDefault().toString();
	}
	
	public void setLastUserSync(long time) {
		_preferences.edit().putLong(_PREF_LAST_USER_SYNC, time).apply();
	}
	
	public long getLastUserSync() {
		long value;
		
		try {
			value = _preferences.getLong(_PREF_LAST_USER_SYNC, 0);
		} catch (Exception e) {
			value = 0;
			// getLong throws if the key holds a value of another type; the bad entry is removed,
			// so later reads return the default 0.
			_preferences.edit().remove(_PREF_LAST_USER_SYNC).apply();
		}
		
		return value;
	}
}
