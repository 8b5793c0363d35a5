package com.telmezo.lib.audio.player;

/**
 * Hears each state change of an AudioPlayer once, after getState() already returns it.
 */
public interface AudioPlayerListener {
	
	public void onAudioPlayerStateChange(AudioPlayer player, AudioPlayer.State state);
}
