// Stand-in for ExoPlayer 2's DefaultTrackSelector: an audio stream has a single track, which the
// stand-in always plays, so there is nothing to select.
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {
	
	public DefaultTrackSelector(FixedTrackSelection.Factory selectionFactory) {
		// A single track needs no selection, so the factory is not kept
	}
}
