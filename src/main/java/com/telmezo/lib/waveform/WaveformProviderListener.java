package com.telmezo.lib.waveform;

/**
 * Hears a WaveformProvider: all its points replaced, or a single point added.
 */
public interface WaveformProviderListener {
	
	public void onWaveformChange(double[] points, boolean[] actives);
	
	public void onWaveformPoint(double value, boolean active);
}
