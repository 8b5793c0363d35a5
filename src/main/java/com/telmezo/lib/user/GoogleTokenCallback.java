/*
 * Continues Google sign-in once a Google auth token arrives: it logs in to the API with the token
 * and passes the result to UserManager's GoogleLoginCallback on the main thread. A token failure
 * is reported as a failed Google login that is not a signup.
 */
package com.telmezo.lib.user;

import com.telmezo.lib.api.ApiCallbackBase;
import com.telmezo.lib.api.ApiCallbackMainThread;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.resources.GoogleAuthToken;
import com.telmezo.lib.api.resources.User;

class GoogleTokenCallback extends ApiCallbackBase<GoogleAuthToken> {
	
	/**
	 * Must be assigned before either callback runs, or both throw a NullPointerException.
	 */
	UserManager userManager;
	
	@Override
	public void onSuccess(GoogleAuthToken token) {
 		userManager._api.loginWithGoogle(token).notify(new ApiCallbackMainThread<User>(userManager.new GoogleLoginCallback(token)));
	}
	
	@Override
	public void onFailure(ApiError error) {
		userManager._onLoginFailure(UserManager.LoginChannel.GOOGLE, false, error);
	}

}
