// Stand-in for ExoPlayer 2's Extractor: no decoder runs here, so an extractor only recognises its
// container from the first bytes of the stream and tells the rate its media plays at.
package com.google.android.exoplayer2.extractor;

public interface Extractor {
	
	/**
	 * Bytes per second of the media when data[0..length) starts this extractor's container, or 0
	 * when it does not (containers without a fixed byte rate are not recognised by the stand-in).
	 */
	default long sniff(byte[] data, int length) {
		return 0;
	}
}
