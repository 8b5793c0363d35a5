// Stand-in for ExoPlayer 2's DecoderCounters: named by AudioRendererEventListener; the stand-in reports none.
package com.google.android.exoplayer2.decoder;

public final class DecoderCounters {
}
