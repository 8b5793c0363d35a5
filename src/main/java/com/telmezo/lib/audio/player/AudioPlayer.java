package com.telmezo.lib.audio.player;

import com.telmezo.lib.waveform.WaveformSource;

/**
 * An audio stream player driven through a state machine: IDLE -> prepare() -> PREPARING ->
 * READY_TO_PLAY -> play() -> PLAYING (BUFFERING while stalled) -> stop() -> STOPPED, or ENDED /
 * ERROR from the stream. release() brings it back to IDLE.
 */
public interface AudioPlayer {
	
	public enum State { IDLE, PREPARING, READY_TO_PLAY, PLAYING, BUFFERING, STOPPED, ENDED, ERROR }
	
	public void setListener(AudioPlayerListener listener);
	
	public void prepare();
	
	public void play();
	
	public void stop();
	
	public void release();
	
	/**
	 * Playback position in milliseconds.
	 */
	public int getCurrentPosition();
	
	/**
	 * The waveform point of the audio being played, or null when there is none.
	 */
	public WaveformSource.Point getWaveformPoint();
	
	public State getState();
}
