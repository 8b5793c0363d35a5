/*
 * Stand-in for the Facebook SDK's CallbackManager (not the real SDK): hands the activity results of
 * Facebook requests to the callback registered for their request code.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {

	public interface Callback {
		boolean onActivityResult(int resultCode, Intent data);
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	private final Map<Integer, Callback> _callbacks = new HashMap<Integer, Callback>();

	public void registerCallback(int requestCode, Callback callback) {
		_callbacks.put(requestCode, callback);
	}

	/**
	 * @return true if the result belonged to a Facebook request
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Callback callback = _callbacks.get(requestCode);

		return callback != null && callback.onActivityResult(resultCode, data);
	}
}
