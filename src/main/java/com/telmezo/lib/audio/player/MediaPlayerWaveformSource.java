package com.telmezo.lib.audio.player;

import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;

import com.telmezo.lib.waveform.WaveformSource;

/**
 * Samples the waveform of an audio session through a Visualizer. An Equalizer enabled on the same
 * session, when given, keeps the audio flowing through the effects chain the Visualizer reads.
 */
public class MediaPlayerWaveformSource implements WaveformSource {
	
	private final Visualizer _visualizer;
	private final Equalizer _equalizer;
	private final byte[] _waveform;
	
	public MediaPlayerWaveformSource(Visualizer visualizer, Equalizer equalizer) {
		_visualizer = visualizer;
		_equalizer = equalizer;
		
		if (_equalizer != null) {
			_equalizer.setEnabled(true);
		}
		
		// One capture of the Visualizer's current size is read per point
		_waveform = new byte[_visualizer.getCaptureSize()];
		_visualizer.setEnabled(true);
	}
	
	@Override
	public Point getWaveformPoint() {
		if (_visualizer.getWaveForm(_waveform) != Visualizer.SUCCESS) {
			return null;
		}
		
		// Samples are unsigned 8 bit centred on 128 (silence): the point is the peak distance
		int peak = 0;
		for (byte sample : _waveform) {
			peak = Math.max(peak, Math.abs((sample & 0xFF) - 128));
		}
		
		return new Point(peak / 128.0, peak > 0);
	}
	
	/**
	 * Frees the Visualizer and the Equalizer; the source can't be used afterwards.
	 */
	public void release() {
		_visualizer.setEnabled(false);
		_visualizer.release();
		
		if (_equalizer != null) {
			_equalizer.release();
		}
	}
}
