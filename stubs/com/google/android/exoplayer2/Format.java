// Stand-in for ExoPlayer 2's Format: named by AudioRendererEventListener; the stand-in reports none.
package com.google.android.exoplayer2;

public final class Format {
}
