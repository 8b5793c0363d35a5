// Stand-in for ExoPlayer 2's AudioRendererEventListener: the stand-in player reports the audio
// session id its audio plays on; it has no decoder to report on.
package com.google.android.exoplayer2.audio;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;

public interface AudioRendererEventListener {
	void onAudioEnabled(DecoderCounters counters);
	void onAudioSessionId(int audioSessionId);
	void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);
	void onAudioInputFormatChanged(Format format);
	void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
	void onAudioDisabled(DecoderCounters counters);
}
