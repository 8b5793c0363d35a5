package com.telmezo.lib.waveform;

import android.util.Pair;

/**
 * Keeps the points of a waveform and tells its listeners when they change.
 */
public interface WaveformProvider {
	
	public void addListener(WaveformProviderListener listener);
	
	public void removeListener(WaveformProviderListener listener);
	
	/**
	 * The points with their active flags, in the order the provider keeps them.
	 */
	public Pair<double[], boolean[]> getPoints();
	
	/**
	 * The points scaled to 'num' points.
	 */
	public Pair<double[], boolean[]> getScaledPoints(int num);
}
