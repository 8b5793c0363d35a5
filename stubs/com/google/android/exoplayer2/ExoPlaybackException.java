// Stand-in for ExoPlayer 2's ExoPlaybackException: a playback failure, here always one of the media source.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {
	
	ExoPlaybackException(IOException cause) {
		super(cause);
	}
}
