// Stand-in for ExoPlayer 2's ExoPlayer interface: the playback states and the members the app calls.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface ExoPlayer {
	
	/** Nothing to play: not prepared, stopped or failed. */
	int STATE_IDLE = 1;
	/** Prepared, waiting for enough media to play. */
	int STATE_BUFFERING = 2;
	/** Able to play; it plays while playWhenReady is set. */
	int STATE_READY = 3;
	/** Played to the end of the media. */
	int STATE_ENDED = 4;
	
	/** Callbacks come on the main looper. */
	interface EventListener {
		void onTimelineChanged(Timeline timeline, Object manifest);
		void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);
		void onLoadingChanged(boolean isLoading);
		void onPlayerStateChanged(boolean playWhenReady, int playbackState);
		void onPlayerError(ExoPlaybackException error);
		void onPositionDiscontinuity();
	}
	
	void addListener(EventListener listener);
	
	void removeListener(EventListener listener);
	
	void prepare(MediaSource mediaSource);
	
	void setPlayWhenReady(boolean playWhenReady);
	
	void stop();
	
	void release();
	
	long getCurrentPosition();
}
