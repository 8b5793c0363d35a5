/*
 * Keeps the signed-in user and API token, restoring both from SharedPreferences at construction
 * and handing the token to the ApiClient. Authentication fetches a token, then the user profile
 * with that token; on success it caches the pair in fields and preferences, updates the client and
 * publishes an auth-status event. syncUser refreshes only the profile. Logout clears fields,
 * preferences and the client token together, and any event on the auth-invalidation queue triggers
 * it. Network work runs on the io scheduler, and the result handlers run on the main thread, where
 * they update the cached fields.
 */
package com.telmezo.data.managers;

import android.content.SharedPreferences;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthInvalidationEvent;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.LoggedUserUpdatedEvent;
import com.telmezo.data.models.User;
import com.telmezo.data.repositories.UserRepository;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.Pair;
import com.telmezo.data.util.SerializationUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listen to auth invalidation events
 * Update and store LoggedUser
 * Store ApiToken taking it from auth or storage
 */
public class UserManager {
    static final Logger LOGGER = LoggerFactory.getLogger(UserManager.class);
    
    final EventBus _bus;
    final SharedPreferences _preferences;
    
    private final UserRepository _repository;
    private final ApiClient _api;
    
    /**
     * Together with _loggedUser, mirrors the Base64 entries in preferences so reads need no
     * deserialization; isUserLogged requires both to be set.
     */
    private ApiToken _apiToken; // cache for storage
    User _loggedUser; // cache for storage
    
    public UserManager(UserRepository repository, EventBus bus, ApiClient api, SharedPreferences preferences) {
        _repository = repository;
        _bus = bus;
        _api = api;
        _preferences = preferences;
        
        // Initialize state by reading from device storage
        _apiToken = (ApiToken) SerializationUtil.deserializeBase64(_preferences.getString("spApiToken", null));
        _loggedUser = (User) SerializationUtil.deserializeBase64(_preferences.getString("spLoggedUserV2", null));
        
        // Restores the client's token before any request, so a relaunched app keeps making
        // authenticated calls without signing in again.
        _api.setApiToken(_apiToken);
        
        // The subscription lasts as long as the manager, and each invalidation event leads to
        // logout() on the main thread.
        _bus.queue(EventQueues.AUTH_INVALIDATION)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleAuthInvalidation());
    }
    
    /** Logged user id if any or 0 */
    public int getLoggedUserId() { return (_loggedUser != null) ? _loggedUser.getUserId() : 0; }
    
    /** Validation of authorization */
    public boolean isUserLogged() {
        // Both must be present: a token without a user, or a user without a token, counts as
        // signed out.
        return (_apiToken != null) && (_loggedUser != null);
    }
    
    public void syncUser() {
        // Refresh the logged user data from the network (local user data is kept as a cache)
        if (isUserLogged()) {
            // Skipped when signed out, since there is no token to call with; the result replaces
            // only the cached user and leaves the token as it is.
            _repository.getMe(_apiToken)
                       .subscribeOn(RxSchedulers.io())
                       .observeOn(RxSchedulers.mainThread())
                       .subscribe(new HandleUserUpdate());
        }
    }
    
    public void authenticateWithApiV1(String digest) {
        // Start is published before the request is made, so listeners hear of it first;
        // HandleAuthResult later publishes success or failure.
        _bus.publish(EventQueues.AUTH_STATUS_CHANGE, AuthStateChangeEvent.authStart(AuthStateChangeEvent.Channel.APIV1));
        
        _repository.authenticateWithApiV1(digest)
                   .flatMap(new MergeWithMe())
                   .subscribeOn(RxSchedulers.io())
                   .observeOn(RxSchedulers.mainThread())
                   .subscribe(new HandleAuthResult(AuthStateChangeEvent.Channel.APIV1));
    }
    
    public void logout() {
        // The guard means that invalidations arriving after a logout publish no further logout
        // events.
        if (isUserLogged()) {
            // Captured before the field is cleared, so the logout event can still carry the user
            // who signed out.
            User loggedOutUser = _loggedUser;
            
            _loggedUser = null;
            _apiToken = null;
            _preferences.edit()
                        .remove("spApiToken")
                        .remove("spLoggedUserV2")
                        .apply();
            
            // Passes null to the client, so later requests go out without authentication.
            _api.setApiToken(_apiToken);
            _bus.publish(EventQueues.AUTH_STATUS_CHANGE, AuthStateChangeEvent.logout(loggedOutUser));
        }
    }
    
    /**
     * Receives the user-token pair from authenticateWithApiV1; the channel only labels the
     * published events and the log line.
     */
    private class HandleAuthResult extends DefaultObserver<Pair<User, ApiToken>> {
        private final AuthStateChangeEvent.Channel _channel;
        
        public HandleAuthResult(AuthStateChangeEvent.Channel channel) {
            _channel = channel;
        }
        
        @Override
        protected void _onNext(Pair<User, ApiToken> value) {
            // Update app state tokens
            _loggedUser = value.first;
            _apiToken = value.second;
            
            // Fields, then storage, then client, then event: by the time authSuccess is published,
            // isUserLogged() is true and the client holds the new token.
            _preferences.edit()
                        .putString("spLoggedUserV2", SerializationUtil.serializeBase64(value.first))
                        .putString("spApiToken", SerializationUtil.serializeBase64(value.second))
                        .apply();
            
            // Update api tokens
            _api.setApiToken(value.second);
            
            // Send event
            _bus.publish(EventQueues.AUTH_STATUS_CHANGE, AuthStateChangeEvent.authSuccess(value.first, value.second, _channel));
        }
        
        @Override
        protected void _onError(Throwable t) {
            // Logs only the message, not the stack trace.
            LOGGER.error("OAuth failed for channel " + _channel + ": " + t.getMessage());
            
            _bus.publish(EventQueues.AUTH_STATUS_CHANGE, AuthStateChangeEvent.authFailure(_channel, t));
        }
    }
    
    /**
     * Result handler for syncUser; it replaces the cached user and its stored copy but never
     * touches the token.
     */
    private class HandleUserUpdate extends DefaultObserver<User> {
        @Override
        protected void _onNext(User user) {
            // Update LoggedUser
            _loggedUser = user;
            
            _preferences.edit().putString("spLoggedUserV2", SerializationUtil.serializeBase64(user)).apply();
            
            // Send event
            _bus.publish(EventQueues.LOGGED_USER_UPDATE, LoggedUserUpdatedEvent.create(user));
        }
    }
    
    /**
     * Turns a token into a user-token pair by calling getMe with that token and keeping the token
     * in the closure for the pairing.
     */
    private class MergeWithMe implements Function<ApiToken, Observable<Pair<User, ApiToken>>> {
        @Override
        public Observable<Pair<User, ApiToken>> apply(final ApiToken apiToken) throws Exception {
            return _repository.getMe(apiToken).map(new Function<User, Pair<User, ApiToken>>() {
                @Override
                public Pair<User, ApiToken> apply(User user) throws Exception {
                    return new Pair<>(user, apiToken);
                }
            });
        }
    }
    
    /**
     * Runs on the main thread, the same thread as the auth and sync result handlers.
     */
    private class HandleAuthInvalidation extends DefaultConsumer<AuthInvalidationEvent> {
        @Override
        protected void _accept(AuthInvalidationEvent event) {
            logout();
        }
    }
}
