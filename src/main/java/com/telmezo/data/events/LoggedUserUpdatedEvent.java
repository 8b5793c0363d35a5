package com.telmezo.data.events;

import com.telmezo.data.models.User;

/**
 * Carries the refreshed logged user on LOGGED_USER_UPDATE.
 */
public class LoggedUserUpdatedEvent {

  public final User _user;

  public LoggedUserUpdatedEvent(User user) {
    _user = user;
  }

  public static LoggedUserUpdatedEvent create(User user) {
    return new LoggedUserUpdatedEvent(user);
  }

}
