// Stand-in for ExoPlayer 2's Mp3Extractor: recognises an MPEG audio layer III stream (after an
// optional ID3v2 tag) and reads its bit rate from the first frame header.
package com.google.android.exoplayer2.extractor.mp3;

import com.google.android.exoplayer2.extractor.Extractor;

public final class Mp3Extractor implements Extractor {
	
	// Layer III bit rates in kbit/s by header index, for MPEG 1 and for MPEG 2 / 2.5
	private static final int[] MPEG1_KBPS = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
	private static final int[] MPEG2_KBPS = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
	
	@Override
	public long sniff(byte[] data, int length) {
		int pos = 0;
		
		// ID3v2 tag: "ID3", version, flags, then its size as 4 bytes of 7 bits
		if (length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
			pos = 10 + ((data[6] & 0x7F) << 21 | (data[7] & 0x7F) << 14 | (data[8] & 0x7F) << 7 | (data[9] & 0x7F));
		}
		if (pos + 4 > length) {
			return 0;
		}
		
		// Frame header: 11 sync bits, version (3 = MPEG 1, 2 = MPEG 2, 0 = MPEG 2.5), layer (1 = III), bit rate index
		int b1 = data[pos + 1] & 0xFF;
		int version = (b1 >> 3) & 3;
		int index = (data[pos + 2] & 0xFF) >> 4;
		
		if ((data[pos] & 0xFF) != 0xFF || (b1 & 0xE0) != 0xE0 || ((b1 >> 1) & 3) != 1 || version == 1 || index == 0 || index == 15) {
			return 0;
		}
		
		return (version == 3 ? MPEG1_KBPS : MPEG2_KBPS)[index] * 1000L / 8;
	}
}
