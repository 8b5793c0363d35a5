// Stand-in for ExoPlayer 2's FragmentedMp4Extractor: fragmented MP4 has no fixed byte rate the stand-in could play at, so it recognises no data.
package com.google.android.exoplayer2.extractor.mp4;

import com.google.android.exoplayer2.extractor.Extractor;

public final class FragmentedMp4Extractor implements Extractor {
}
