package com.telmezo.lib.events;

/**
 * Posted when the API refused the user's credentials (401/403): the user must be signed out.
 */
public class UserUnauthenticatedEvent {
}
