/*
 * Tests the waveform path in two parts: points read from an ExoAudioPlayer's Visualizer, and the
 * fixed-size point buffer of WaveformBaseProvider. The first test plays one player with the
 * waveform on and one with it off, served from the stub server. It then installs a scripted
 * ShadowVisualizer source whose return code and first sample are changed between calls. The second
 * test drives the provider and checks its buffer and the order of calls its listener receives.
 */
package com.telmezo.custom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.media.audiofx.Visualizer;

import com.telmezo.lib.audio.player.AudioPlayer.State;
import com.telmezo.lib.audio.player.ExoAudioPlayer;
import com.telmezo.lib.audio.player.MediaPlayerWaveformSource;
import com.telmezo.lib.waveform.WaveformBaseProvider;
import com.telmezo.lib.waveform.WaveformProviderListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVisualizer;

public class WaveformTest extends AppTestBase {

	/** Points come from the Visualizer of the playing audio, only while playing with the waveform on. */
	@Test
	public void pointsWhilePlaying() throws Exception {
		// The second argument is the waveform flag, so only this player should give points while
		// playing.
		final ExoAudioPlayer player = _player(true);
		final ExoAudioPlayer plain = _player(false);
		assertNull(player.getWaveformPoint());
		player.play();
		plain.play();
		assertNull(plain.getWaveformPoint());

		// The player's Visualizer gives its capture to the point; a failed capture gives none
		final int[] capture = { Visualizer.SUCCESS, 192 };
		ShadowVisualizer.VisualizerSource samples = new ShadowVisualizer.VisualizerSource() {
			@Override
			public int getWaveForm(byte[] waveform) {
				// The shadow's capture size starts at 0
				if (waveform.length > 0) {
					Arrays.fill(waveform, (byte) 128);
					waveform[0] = (byte) capture[1];
				}
				return capture[0];
			}
		};
		// Reaches the private waveform source and its Visualizer by field name, so the scripted
		// samples feed the player's own capture.
		Visualizer visualizer = PlayerTest._field(PlayerTest._field(player, "_waveformSource"), "_visualizer");
		((ShadowVisualizer) Shadow.extract(visualizer)).setSource(samples);
		assertNotNull(player.getWaveformPoint());
		capture[0] = Visualizer.ERROR;
		assertNull(player.getWaveformPoint());

		// Unsigned 8 bit samples around 128 (silence): a peak of 64 is half scale
		visualizer = new Visualizer(0);
		visualizer.setCaptureSize(16);
		((ShadowVisualizer) Shadow.extract(visualizer)).setSource(samples);
		MediaPlayerWaveformSource source = new MediaPlayerWaveformSource(visualizer, null);
		capture[0] = Visualizer.SUCCESS;
		// With 16 samples, the first is 192 and the rest are 128: 192 - 128 = 64, and 64 / 128
		// gives 0.5.
		assertEquals(0.5, source.getWaveformPoint().getValue(), 0.0001);
		capture[1] = 128;
		// All samples now sit at 128, so the point is expected to be inactive.
		assertEquals(false, source.getWaveformPoint().isActive());
		source.release();

		player.stop();
		assertNull(player.getWaveformPoint());
		player.release();
		plain.release();
	}

	private static ExoAudioPlayer _player(boolean waveform) throws Exception {
		final ExoAudioPlayer player = new ExoAudioPlayer(RuntimeEnvironment.getApplication(), server.getBaseUrl() + "/media/8001.mp3", waveform, "test");
		player.prepare();
		// Waits for READY_TO_PLAY, so callers can call play() as soon as it returns.
		waitFor(() -> player.getState() == State.READY_TO_PLAY);
		return player;
	}

	/** The rotating buffer: newest point first, the oldest dropped when full; set points fill it from the start. */
	@Test
	public void providerBuffer() {
		final List<String> heard = new ArrayList<>();
		WaveformProviderListener listener = new WaveformProviderListener() {
			public void onWaveformChange(double[] points, boolean[] actives) { heard.add("change " + points.length); }

			public void onWaveformPoint(double value, boolean active) { heard.add(value + " " + active); }
		};
		WaveformBaseProvider provider = new WaveformBaseProvider(3) {
			{
				addListener(listener);
				_addPoint(1, true);
				_addPoint(2, false);
				// Only two points have been added to a buffer of 3, so the last slot stays 0 and
				// false.
				_check(this, new double[] { 2, 1, 0 }, new boolean[] { false, true, false });
				_addPoint(3, true);
				_addPoint(4, true);
				_check(this, new double[] { 4, 3, 2 }, new boolean[] { true, true, false });
				_setPoints(new double[] { 5, 6 }, new boolean[] { true, false });
				_check(this, new double[] { 5, 6, 0 }, new boolean[] { true, false, false });
				_addPoint(7, false);
				_check(this, new double[] { 7, 5, 6 }, new boolean[] { false, true, false });
				// Four points are set into a buffer of 3: only the first three are kept.
				_setPoints(new double[] { 8, 9, 10, 11 }, new boolean[4]);
				_check(this, new double[] { 8, 9, 10 }, new boolean[3]);
				removeListener(listener);
				_addPoint(12, true);
			}
		};
		// Each added point is heard as "value active" and each set as "change length". Point 12 is
		// missing because the listener was removed first.
		assertEquals(Arrays.asList("1.0 true", "2.0 false", "3.0 true", "4.0 true", "change 2", "7.0 false", "change 4"), heard);
	}

	private static void _check(WaveformBaseProvider provider, double[] points, boolean[] actives) {
		assertArrayEquals(points, provider.getPoints().first, 0);
		assertArrayEquals(actives, provider.getPoints().second);
	}
}
