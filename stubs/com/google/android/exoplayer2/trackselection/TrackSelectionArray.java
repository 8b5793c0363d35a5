// Stand-in for ExoPlayer 2's TrackSelectionArray: named by ExoPlayer.EventListener; the stand-in reports none.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
