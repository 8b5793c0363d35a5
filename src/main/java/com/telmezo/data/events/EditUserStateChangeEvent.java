package com.telmezo.data.events;

/**
 * Type of the EDIT_USER_STATE_CHANGE queue; nothing sends it yet.
 */
public class EditUserStateChangeEvent {
}
