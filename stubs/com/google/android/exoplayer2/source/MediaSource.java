// Stand-in for ExoPlayer 2's MediaSource: the media a player plays, read as a byte stream.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {
	
	/**
	 * Opens the media and returns the bytes per second it plays at; fails when the media can't be
	 * had or its container is not recognised.
	 */
	long open() throws IOException;
	
	/**
	 * Reads the next bytes of the media (from its start) into 'buffer': their count, -1 at the end.
	 */
	int read(byte[] buffer) throws IOException;
	
	void close();
}
