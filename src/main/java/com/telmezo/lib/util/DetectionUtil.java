package com.telmezo.lib.util;

import android.media.audiofx.AudioEffect;

/**
 * Checks on the device the app runs on.
 */
public class DetectionUtil {
	
	/**
	 * True when the device lists no equalizer among its audio effects: creating an Equalizer there
	 * fails or disturbs the audio session, so it should be skipped.
	 */
	public static boolean isEqualizerBuggy() {
		AudioEffect.Descriptor[] effects = AudioEffect.queryEffects();
		
		if (effects != null) {
			for (AudioEffect.Descriptor effect : effects) {
				if (AudioEffect.EFFECT_TYPE_EQUALIZER.equals(effect.type)) {
					return false;
				}
			}
		}
		
		return true;
	}
}
