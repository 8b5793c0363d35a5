// Stand-in for ExoPlayer 2's FixedTrackSelection: an audio stream has a single track, which the
// stand-in always plays, so its factory is only the type the track selector is built with.
package com.google.android.exoplayer2.trackselection;

public final class FixedTrackSelection {
	
	public static final class Factory {
	}
}
