// Stand-in for ExoPlayer 2's WavExtractor: recognises a RIFF/WAVE stream and reads its byte rate.
package com.google.android.exoplayer2.extractor.wav;

import com.google.android.exoplayer2.extractor.Extractor;

public final class WavExtractor implements Extractor {
	
	@Override
	public long sniff(byte[] data, int length) {
		// "RIFF" size "WAVE" "fmt " size format channels rate byteRate(little endian, at 28)
		if (length < 32 || !_is(data, 0, "RIFF") || !_is(data, 8, "WAVE") || !_is(data, 12, "fmt ")) {
			return 0;
		}
		
		return (data[28] & 0xFF) | (data[29] & 0xFF) << 8 | (data[30] & 0xFF) << 16 | (long) (data[31] & 0xFF) << 24;
	}
	
	private static boolean _is(byte[] data, int offset, String tag) {
		for (int i = 0; i < 4; i++) {
			if (data[offset + i] != tag.charAt(i)) {
				return false;
			}
		}
		
		return true;
	}
}
