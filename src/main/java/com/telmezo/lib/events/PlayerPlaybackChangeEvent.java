package com.telmezo.lib.events;

import com.telmezo.lib.api.resources.Episode;
import com.telmezo.lib.audio.player.PlaybackState;

/**
 * Posted when the player's playback state changes.
 */
public class PlayerPlaybackChangeEvent {

	private final PlaybackState _state;
	private final Episode _episode;

	public PlayerPlaybackChangeEvent(PlaybackState state, Episode episode) {
		_state = state;
		_episode = episode;
	}

	public PlaybackState getState() {
		return _state;
	}

	/**
	 * @return the player's episode, null when none is loaded
	 */
	public Episode getEpisode() {
		return _episode;
	}
}
