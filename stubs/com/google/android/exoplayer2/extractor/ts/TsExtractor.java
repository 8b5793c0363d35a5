// Stand-in for ExoPlayer 2's TsExtractor: MPEG-TS has no fixed byte rate the stand-in could play at, so it recognises no data.
package com.google.android.exoplayer2.extractor.ts;

import com.google.android.exoplayer2.extractor.Extractor;

public final class TsExtractor implements Extractor {
}
