package com.telmezo.data.events;

/**
 * Sent on AUTH_INVALIDATION when the API refuses the current token; UserManager logs out.
 */
public class AuthInvalidationEvent {

  public static AuthInvalidationEvent create() {
    return new AuthInvalidationEvent();
  }

}
