package com.telmezo.lib.events;

import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.resources.EpisodeMessage;

/**
 * Posted as a chat message is being deleted, and when it has been deleted or has failed.
 */
public class EpisodeMessageDeleteStateChangeEvent {

	public enum State { SENDING, SUCCESS, FAILURE }

	private final State _state;
	private final EpisodeMessage _message;
	private final ApiError _error;

	public EpisodeMessageDeleteStateChangeEvent(State state, EpisodeMessage message, ApiError error) {
		_state = state;
		_message = message;
		_error = error;
	}

	public State getState() {
		return _state;
	}

	public EpisodeMessage getMessage() {
		return _message;
	}
}
