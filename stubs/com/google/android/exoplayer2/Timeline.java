// Stand-in for ExoPlayer 2's Timeline: named by ExoPlayer.EventListener; the stand-in reports none.
package com.google.android.exoplayer2;

public final class Timeline {
}
