// Stand-in for ExoPlayer 2's ExtractorsFactory: the extractors a media source tries in turn.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
	Extractor[] createExtractors();
}
