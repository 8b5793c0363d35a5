package com.telmezo.lib.waveform;

/**
 * Samples the waveform of the audio being played, one point at a time.
 */
public interface WaveformSource {
	
	/**
	 * The current point, or null when the audio cannot be sampled now.
	 */
	public Point getWaveformPoint();
	
	/**
	 * A sampled level (0 silence to 1 full scale); active when the level is above silence.
	 */
	public static class Point {
		private final double _value;
		private final boolean _active;
		
		public Point(double value, boolean active) {
			_value = value;
			_active = active;
		}
		
		public double getValue() {
			return _value;
		}
		
		public boolean isActive() {
			return _active;
		}
	}
}
