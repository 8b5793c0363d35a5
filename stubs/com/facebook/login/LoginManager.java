/*
 * Stand-in for the Facebook SDK's LoginManager (not the real SDK). There is no Facebook app or
 * dialog here: a login stands for the Facebook user of this device accepting the asked permissions
 * at once, but those listed in system property facebook.stub.declined (comma separated). That user
 * is a setting, system properties facebook.stub.token and facebook.stub.id (by default the stub API
 * server's seed account that has no Telmezo user yet). As a dialog's result
 * would, the new token comes to the fragment's onActivityResult, which hands it to its
 * CallbackManager.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class LoginManager {

	private static final int REQUEST_CODE = 0xface;

	private static LoginManager _instance;

	public static synchronized LoginManager getInstance() {
		if(_instance == null) {
			_instance = new LoginManager();
		}
		return _instance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public boolean onActivityResult(int resultCode, Intent data) {
				if(resultCode == Activity.RESULT_OK) {
					AccessToken accessToken = new AccessToken(data.getStringExtra("token"), data.getStringExtra("user_id"), data.getStringArrayListExtra("permissions"));

					AccessToken.setCurrentAccessToken(accessToken);
					callback.onSuccess(new LoginResult(accessToken));
				} else {
					callback.onCancel();
				}
				return true;
			}
		});
	}

	public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
		_logIn(fragment, permissions);
	}

	public void logInWithPublishPermissions(Fragment fragment, Collection<String> permissions) {
		_logIn(fragment, permissions);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}

	private void _logIn(final Fragment fragment, Collection<String> permissions) {
		String userId = System.getProperty("facebook.stub.id", "100002");
		AccessToken current = AccessToken.getCurrentAccessToken();
		ArrayList<String> granted = new ArrayList<String>();

		// The same user keeps what was granted before
		if(current != null && current.getUserId().equals(userId)) {
			granted.addAll(current.getPermissions());
		}
		List<String> declined = Arrays.asList(System.getProperty("facebook.stub.declined", "").split(","));
		for(String permission : permissions) {
			if(!granted.contains(permission) && !declined.contains(permission)) {
				granted.add(permission);
			}
		}

		final Intent data = new Intent()
			.putExtra("token", System.getProperty("facebook.stub.token", "fb-token-nina"))
			.putExtra("user_id", userId)
			.putStringArrayListExtra("permissions", granted);

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				fragment.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, data);
			}
		});
	}
}
