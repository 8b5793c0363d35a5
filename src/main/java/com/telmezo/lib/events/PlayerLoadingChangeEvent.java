package com.telmezo.lib.events;

import com.telmezo.lib.api.resources.Episode;
import com.telmezo.lib.audio.player.LoadingState;

/**
 * Posted when the player's loading state changes.
 */
public class PlayerLoadingChangeEvent {

	private final LoadingState _state;
	private final Episode _episode;

	public PlayerLoadingChangeEvent(LoadingState state, Episode episode) {
		_state = state;
		_episode = episode;
	}

	public LoadingState getState() {
		return _state;
	}

	/**
	 * @return the player's episode, null when none is loaded
	 */
	public Episode getEpisode() {
		return _episode;
	}
}
