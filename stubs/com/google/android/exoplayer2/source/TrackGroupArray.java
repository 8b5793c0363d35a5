// Stand-in for ExoPlayer 2's TrackGroupArray: named by ExoPlayer.EventListener; the stand-in reports none.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
