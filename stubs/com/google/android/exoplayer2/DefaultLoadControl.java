// Stand-in for ExoPlayer 2's DefaultLoadControl: the stand-in player reads the media as it plays it,
// so there is no buffer to control; the type only keeps the factory call's form.
package com.google.android.exoplayer2;

public final class DefaultLoadControl {
}
