// Stand-in for ExoPlayer 2's OggExtractor: Ogg has no fixed byte rate the stand-in could play at, so it recognises no data.
package com.google.android.exoplayer2.extractor.ogg;

import com.google.android.exoplayer2.extractor.Extractor;

public final class OggExtractor implements Extractor {
}
