/*
 * Owns the signed-in user. On construction it restores the cached user and the API authentication
 * from UserConfig. Logins and signups go through the API per channel; on success the user is
 * stored in memory and in config, the API authentication is set, and events are posted on the
 * EventBus. Facebook, Twitter and Google logins that fail with 404 retry as signups with the same
 * credentials. An unauthenticated event, or a client error while syncing, logs the user out.
 */
package com.telmezo.lib.user;

import android.text.format.DateUtils;

import com.telmezo.lib.api.ApiCallbackBase;
import com.telmezo.lib.api.ApiCallbackMainThread;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.GoogleAuthToken;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.async.AsyncManager;
import com.telmezo.lib.config.UserConfig;
import com.telmezo.lib.events.UserSignInFailureEvent;
import com.telmezo.lib.events.UserSignInPendingEvent;
import com.telmezo.lib.events.UserSignInSuccessEvent;
import com.telmezo.lib.events.UserSignOutEvent;
import com.telmezo.lib.events.UserUnauthenticatedEvent;
import com.telmezo.lib.events.UserUpdateSuccessEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserManager {
	
	private final Logger _logger = LoggerFactory.getLogger(UserManager.class);
	
	public static enum LoginChannel { TELMEZO, FACEBOOK, TWITTER, YOUTUBE, GOOGLE };
	
	private final EventBus _eventBus;
	private final AsyncManager _asyncManager;
	/**
	 * Package-private so GoogleTokenCallback can start the Google login call.
	 */
	final ApiManager _api;
	private final UserConfig _userConfig;
	private final File _tmpDir;
	
	/**
	 * Replaced together with the config entry and the API authentication while _lock is held.
	 */
	private User _user;
	
	private final Object _lock;
	
	/**
	 * Registered on the EventBus in the constructor; greenrobot EventBus calls public onEvent
	 * methods, so any UserUnauthenticatedEvent logs the user out.
	 */
	public class UserUnauthenticatedCallback {
		
		public void onEvent(UserUnauthenticatedEvent event) {
			logout();
		}
	}
	
	
	public UserManager(EventBus eventBus, AsyncManager asyncManager, ApiManager api, UserConfig userConfig, File tmpDir) {
		this._eventBus = eventBus;
		this._asyncManager = asyncManager;
		this._api = api;
		this._userConfig = userConfig;
		this._user = this._userConfig.getLoggedUser();
		this._lock = new Object();
		this._tmpDir = tmpDir;

		// Force the user to be logged in case we have cached user data
		this._api.setAuthentication((userConfig.getLoggedUser() != null ? userConfig.getLoggedUser().getAuthKey() : null));
		
		eventBus.register(new UserUnauthenticatedCallback());
	}
	
	
	/**
	 * Re-authenticates with the cached auth key to fetch fresh user data, and does nothing when no
	 * user is cached. Without force, it skips when less than six hours have passed since the last
	 * successful sync. For example, five hours after it returns early, and six hours and one
	 * millisecond after it proceeds.
	 */
	public void syncUser(boolean force) {
		this._logger.info("Sync user. Force: " + force);
		
		User user = this._userConfig.getLoggedUser();
		
		if(user == null) {
			return;
		}
		
		if(!force) {
			long now = new Date().getTime(); 
			long lastSync = this._userConfig.getLastUserSync();
			
			if(now - lastSync < DateUtils.HOUR_IN_MILLIS * 6) {
				return;
			}
		}
		
		this._api.loginWithTelmezo(user.getAuthKey()).notify(new ApiCallbackMainThread<User>(new SyncUserCallback()));
	}
	
	public User getUser() {
		return this._user;
	}
	
	public void logout() {
		// The id is captured before clearing so the sign-out event can name the user. The event is
		// posted outside the lock and only when someone was logged in, so a repeated logout posts
		// nothing.
		Integer userId = null;
		
		// Remove the user from cache
		synchronized (_lock) {
			userId = this._user != null ? this._user.getUserId() : null;
			
			this._user = null;
			this._userConfig.setLoggedUser(null);
			this._api.setAuthentication(null);
		}

		if(userId != null) {
			this._eventBus.post(new UserSignOutEvent(userId));
		}
	}
	
	public boolean isUserLogged() {
		return this._user != null;
	}
	
	public void loginWithTelmezo(String identity, String password) {
		this._eventBus.post(new UserSignInPendingEvent(LoginChannel.TELMEZO, false));
		this._api.loginWithTelmezo(identity, password).notify(new ApiCallbackMainThread<User>(new TelmezoSignInCallback(false)));
	}
	
	public void signupWithTelmezo(String fullname, String email, String password) {
		this._eventBus.post(new UserSignInPendingEvent(LoginChannel.TELMEZO, true));
		this._api.signupWithTelmezo(fullname, email, password).notify(new ApiCallbackMainThread<User>(new TelmezoSignInCallback(true)));		
	}
	
	public void loginWithFacebook(String token) {
		this._eventBus.post(new UserSignInPendingEvent(LoginChannel.FACEBOOK, false));
		this._api.loginWithFacebook(token).notify(new ApiCallbackMainThread<User>(new FacebookLoginCallback(token)));
	}
	
	public void loginWithTwitter(String token, String tokenSecret) {
		this._eventBus.post(new UserSignInPendingEvent(LoginChannel.TWITTER, false));
		this._api.loginWithTwitter(token, tokenSecret).notify(new ApiCallbackMainThread<User>(new TwitterLoginCallback(token, tokenSecret)));
	}
	
	private void _onLoginSuccess(LoginChannel channel, boolean isSignup, User user) {
		synchronized (_lock) {
			this._user = user;
			this._userConfig.setLoggedUser(user);
			this._api.setAuthentication(user.getAuthKey());
		}

		// Both a sign-in event and an update event are posted, so listeners of either one see the
		// new user.
		this._eventBus.post(new UserSignInSuccessEvent(channel, isSignup, user));
		this._eventBus.post(new UserUpdateSuccessEvent(user));
	}

	/**
	 * Package-private so GoogleTokenCallback can report a token failure.
	 */
	final void _onLoginFailure(LoginChannel channel, boolean isSignup, ApiError error) {
		this._eventBus.post(new UserSignInFailureEvent(channel, isSignup, error));
	}
	
	private void _onUserUpdated(User user) {
		synchronized (_lock) {
			this._user = user;
			this._userConfig.setLoggedUser(user);
			this._api.setAuthentication(user.getAuthKey());
		}

		this._eventBus.post(new UserUpdateSuccessEvent(user));
	}

	
	private class SyncUserCallback extends ApiCallbackBase<User> {

		@Override
		public void onSuccess(User user) {
			// Checks the config rather than the result, so a sync that completes after logout does
			// not store the user again.
			if(_userConfig.getLoggedUser() != null) {
				_onUserUpdated(user);
				// The sync time is recorded only on success, so after a failed sync the next
				// unforced call tries again.
				_userConfig.setLastUserSync(new Date().getTime());
			}
		}
		
		@Override
		public void onFailure(ApiError error) {
			// Any client error on sync logs the user out
			if(error.isClientError()) {
				// Server-side errors keep the session, leaving the next sync to retry.
				logout();
			}
		}
	}
	
	private class TelmezoSignInCallback extends ApiCallbackBase<User> {

		private final boolean _signup;
		
		public TelmezoSignInCallback(boolean signup) {
			this._signup = signup;
		}
		
		@Override
		public void onSuccess(User user) {
			_onLoginSuccess(LoginChannel.TELMEZO, this._signup, user);
		}
		
		@Override
		public void onFailure(ApiError error) {
			_onLoginFailure(LoginChannel.TELMEZO, this._signup, error);
		}
	}

	private class FacebookLoginCallback extends ApiCallbackBase<User> {

		private final String _token;
		
		public FacebookLoginCallback(String token) {
			this._token = token;
		}
		
		@Override
		public void onSuccess(User user) {
			_onLoginSuccess(LoginChannel.FACEBOOK, false, user);
		}
		
		@Override
		public void onFailure(ApiError error) {
			// If the user does not exist on Telmezo, we perform automatic signup with same facebook token
			if(error.getStatusCode() != 404) {
				_onLoginFailure(LoginChannel.FACEBOOK, false, error);
			} else {
				// The signup callback reports with isSignup true, so listeners can tell an account
				// was created automatically.
				_api.signupWithFacebook(this._token).notify(new ApiCallbackMainThread<User>(new FacebookSignupCallback()));
			}
		}
	}
	
	private class FacebookSignupCallback extends ApiCallbackBase<User> {

		@Override
		public void onSuccess(User user) {
			_onLoginSuccess(LoginChannel.FACEBOOK, true, user);
		}
		
		@Override
		public void onFailure(ApiError error) {
			_onLoginFailure(LoginChannel.FACEBOOK, true, error);
		}
	}
	
	private class TwitterLoginCallback extends ApiCallbackBase<User> {

		private final String _token;
		private final String _tokenSecret;
		
		
		public TwitterLoginCallback(String token, String tokenSecret) {
			this._token = token;
			this._tokenSecret = tokenSecret;
		}
		
		@Override
		public void onSuccess(User user) {
			_onLoginSuccess(LoginChannel.TWITTER, false, user);
		}
		
		@Override
		public void onFailure(ApiError error) {
			// If the user does not exist on Telmezo, we perform automatic signup with same twitter token
			if(error.getStatusCode() != 404) {		
				_onLoginFailure(LoginChannel.TWITTER, false, error);
			} else {
				_api.signupWithTwitter(this._token, this._tokenSecret).notify(new ApiCallbackMainThread<User>(new TwitterSignupCallback()));
			}
		}
	}
	
	private class TwitterSignupCallback extends ApiCallbackBase<User> {

		@Override
		public void onSuccess(User user) {
			_onLoginSuccess(LoginChannel.TWITTER, true, user);
		}
		
		@Override
		public void onFailure(ApiError error) {
			_onLoginFailure(LoginChannel.TWITTER, true, error);
		}
	}
	
	/**
	 * Package-private, unlike the other callbacks, because GoogleTokenCallback creates it with
	 * userManager.new.
	 */
	class GoogleLoginCallback extends ApiCallbackBase<User> {

		private final GoogleAuthToken _token;
		
		public GoogleLoginCallback(GoogleAuthToken token) {
			this._token = token;
		}
		
		@Override
		public void onSuccess(User user) {
			_onLoginSuccess(LoginChannel.GOOGLE, false, user);
		}
		
		@Override
		public void onFailure(ApiError error) {
			// If the user does not exist on Telmezo, we perform automatic signup with same google token
			if(error.getStatusCode() != 404) {		
				_onLoginFailure(LoginChannel.GOOGLE, false, error);
			} else {
				_api.signupWithGoogle(this._token).notify(new ApiCallbackMainThread<User>(new GoogleSignupCallback()));
			}
		}
	}
	
	private class GoogleSignupCallback extends ApiCallbackBase<User> {

		@Override
		public void onSuccess(User user) {
			_onLoginSuccess(LoginChannel.GOOGLE, true, user);
		}
		
		@Override
		public void onFailure(ApiError error) {
			_onLoginFailure(LoginChannel.GOOGLE, true, error);
		}
	}

}
