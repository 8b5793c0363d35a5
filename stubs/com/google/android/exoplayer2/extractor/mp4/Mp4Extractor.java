// Stand-in for ExoPlayer 2's Mp4Extractor: MP4 has no fixed byte rate the stand-in could play at, so it recognises no data.
package com.google.android.exoplayer2.extractor.mp4;

import com.google.android.exoplayer2.extractor.Extractor;

public final class Mp4Extractor implements Extractor {
}
