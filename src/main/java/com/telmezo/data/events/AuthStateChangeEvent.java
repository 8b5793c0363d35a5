/*
 * Immutable record of one authentication transition: a State, the Channel it came through, and
 * optionally the user, API token and error. The static factories fill only the fields that fit
 * each state: authStart keeps just the channel, authSuccess the user, token and channel,
 * authFailure the channel and error, and logout only the user. FcmManager reads getState and
 * getUser from events on the AUTH_STATUS_CHANGE queue.
 */
package com.telmezo.data.events;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.models.User;
import com.telmezo.data.util.ObjectUtil;

public class AuthStateChangeEvent {

  public enum State {
    AUTH_START,
    AUTH_SUCCESS,
    AUTH_FAILURE,
    LOGOUT
  }

  public enum Channel {
    CREDENTIALS,
    SIGNUP,
    FACEBOOK,
    TWITTER,
    GOOGLE,
    APIV1
  }

  private final User _user;
  private final State _state;
  private final Channel _channel;
  private final ApiToken _token;
  private final Throwable _error;

  public AuthStateChangeEvent(User user, ApiToken token, State state, Channel channel, Throwable error) {
    _user = user;
    _state = state;
    _channel = channel;
    _token = token;
    _error = error;
  }

  public User getUser() {
    return _user;
  }

  public State getState() {
    return _state;
  }

  /**
   * Equality looks only at the state, so two AUTH_SUCCESS events for different users compare
   * equal.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof AuthStateChangeEvent)) {
      return false;
    }
    return ObjectUtil.safeEquals(_state, ((AuthStateChangeEvent) obj)._state);
  }

  public static AuthStateChangeEvent authStart(Channel channel) {
    return new AuthStateChangeEvent(null, null, State.AUTH_START, channel, null);
  }

  public static AuthStateChangeEvent authSuccess(User user, ApiToken token, Channel channel) {
    return new AuthStateChangeEvent(user, token, State.AUTH_SUCCESS, channel, null);
  }

  public static AuthStateChangeEvent authFailure(Channel channel, Throwable error) {
    return new AuthStateChangeEvent(null, null, State.AUTH_FAILURE, channel, error);
  }

  public static AuthStateChangeEvent logout(User user) {
    return new AuthStateChangeEvent(user, null, State.LOGOUT, null, null);
  }

}
