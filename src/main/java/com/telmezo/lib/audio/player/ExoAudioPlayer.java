/*
 * Plays one audio stream URL through ExoPlayer and keeps its own State, driven by calls and by
 * ExoPlayer events, reporting each change to the listener. prepare() builds the player and media
 * source from IDLE. The ready event turns PREPARING into READY_TO_PLAY, and play() then starts
 * playback. Buffering events switch between PLAYING and BUFFERING until ENDED, STOPPED or ERROR.
 * When ExoPlayer reports the audio session id, an optional waveform source is built on that
 * session with a Visualizer and, where possible, an Equalizer. release() tears everything down and
 * returns to IDLE, after which prepare() can start over.
 */
package com.telmezo.lib.audio.player;

import android.content.Context;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.telmezo.lib.util.DetectionUtil;
import com.telmezo.lib.waveform.WaveformSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExoAudioPlayer implements AudioPlayer {
	
	/*
	 * Instance Variables
	 */
	private final Context _context;
	private final String _streamUrl;
	private final Logger _logger;
	
	/**
	 * After construction it is only changed through _setState, so the listener sees each
	 * transition once.
	 */
	private State _state;
	private AudioPlayerListener _listener;
	
	/**
	 * Non-null from prepare() until release(); the state checks in the public methods keep it from
	 * being used while IDLE.
	 */
	private SimpleExoPlayer _player;
	/**
	 * Kept so play() can prepare the same source again after a stop or the end.
	 */
	private MediaSource _mediaSource;
	private PlayerListener _playerListener;
	
	private final boolean _waveformEnabled;
	private final String _userAgent;
	
	/**
	 * Set by the audio session callback and read by getWaveformPoint; null when waveforms are
	 * disabled or the Visualizer couldn't be created.
	 */
	private WaveformSource _waveformSource;
	private final Handler _mainHandler;
	
	/*
	 * Constructor
	 */
	public ExoAudioPlayer(Context context, String streamUrl, boolean waveformEnabled, String userAgent) {
		_context = context;
		_streamUrl = streamUrl;
		_logger = LoggerFactory.getLogger(ExoAudioPlayer.class);
		_state = State.IDLE;
		_waveformEnabled = waveformEnabled;
		_userAgent = userAgent;
		_mainHandler = new Handler(Looper.getMainLooper());
		
		_playerListener = new PlayerListener();
	}
	
	/*
	 * Listener
	 */
	@Override
	public void setListener(AudioPlayerListener listener) {
		_listener = listener;
	}
	
	/*
	 * Lifecycle
	 */
	@Override
	public void release() {
		if (_state != State.IDLE) {
			// The listener is dropped first, so the move to IDLE below is not reported to it.
			_listener = null;
		
			if (_waveformSource != null && _waveformSource instanceof MediaPlayerWaveformSource) {
				((MediaPlayerWaveformSource)_waveformSource).release();
				_waveformSource = null;
			}
			
			// PlayerListener is removed before stop(), so the events caused by stopping don't
			// reach it.
			_player.removeListener(_playerListener);
			_player.stop();
			_player.release();
			_player = null;
			
			_setState(State.IDLE);
		}
	}
	
	/*
	 * Prepare
	 */
	@Override
	public void prepare() {
		if (_state == State.IDLE) {
			_setState(State.PREPARING);
			
			// Reset waveform source; it's recreated once the audio session id is known
			_waveformSource = null;
			
			// Initialize player
			_player = ExoPlayerFactory.newSimpleInstance(
					_context,
					new DefaultTrackSelector(new FixedTrackSelection.Factory()),
					new DefaultLoadControl()
			);
			
			// Playback doesn't start when loading completes; the ready event only moves PREPARING
			// to READY_TO_PLAY, and play() sets this to true.
			_player.setPlayWhenReady(false);
			_player.addListener(_playerListener);
			_player.setAudioDebugListener(new AudioRendererListener());
			
			// Streams over HTTP with the configured user agent, 8000 ms connect and read timeouts,
			// and redirects between http and https allowed; the container is detected with
			// AudioExtractorsFactory.
			_mediaSource = new ExtractorMediaSource(
					Uri.parse(_streamUrl),
					new DefaultHttpDataSourceFactory(_userAgent, null, 8000, 8000, true),
					new AudioExtractorsFactory(),
					new Handler(Looper.getMainLooper()),
					null
			);
			
			_player.prepare(_mediaSource);
		}
	}
	
	/*
	 * Play and Stop
	 */
	@Override
	public void play() {
		if (getState() == State.READY_TO_PLAY || getState() == State.STOPPED || getState() == State.ENDED) {
			// After stop() the player is idle and at the end it's spent: the source is prepared
			// again and plays from its start.
			boolean restart = getState() != State.READY_TO_PLAY;
			// The state is PLAYING before the restart, so the buffering event after a new prepare
			// turns it into BUFFERING, and the next ready event turns it back into PLAYING.
			_setState(State.PLAYING);
			if (restart) {
				_player.prepare(_mediaSource);
			}
			_player.setPlayWhenReady(true);
		}
	}
	
	@Override
	public void stop() {
		// Stopping from other states is ignored, e.g. stop() while PREPARING leaves the player
		// preparing.
		if (getState() == State.PLAYING || getState() == State.BUFFERING) {
			_player.stop();
			_setState(State.STOPPED);
		}
	}
	
	/*
	 * Playback info
	 */
	@Override
	public int getCurrentPosition() {
		int position;
		
		switch (getState()) {
			case PLAYING:
			case BUFFERING:
			case STOPPED:
			case ERROR:
			case ENDED:
				// ExoPlayer's position is in milliseconds and is cast to int; before playback has
				// started, 0 is reported instead.
				position = (int) _player.getCurrentPosition();
				break;
			default:
				position = 0;
		}

		return position;
	}
	
	@Override
	public WaveformSource.Point getWaveformPoint() {
		// Each field is read once, so the null check and the call use the same reference even if
		// the session callback replaces the source meanwhile.
		WaveformSource source = _waveformSource;
		State state = _state;
		
		if (source != null && (state == State.PLAYING || state == State.BUFFERING)) {
			return source.getWaveformPoint();
		} else {
			return null;
		}
	}
	
	@Override
	public State getState() {
		return _state;
	}
	
	private void _setState(State newState) {
		// Setting the current state again does nothing, so listeners are not told of repeated
		// ExoPlayer events.
		if (_state != newState) {
			_logger.info(String.format("Changed state from %s to %s (stream url: %s)", _state, newState, _streamUrl));
		
			_state = newState;
		
			if (_listener != null) {
				_listener.onAudioPlayerStateChange(this, newState);
			}
		}
	}
	
	/**
	 * Returns null when the Visualizer can't be created; the Equalizer is created with priority 0
	 * on the same session. The method is protected, so a subclass may supply its own source.
	 */
	protected WaveformSource _createWaveformSource(int sessionId) {
		Equalizer equalizer = null;
		Visualizer visualizer = null;
		
		// Equalizer is optional: it's skipped on devices detected as buggy
		if (!DetectionUtil.isEqualizerBuggy()) {
			try {
				equalizer = new Equalizer(0, sessionId);
			} catch (Throwable t) {
				// Creating the Equalizer may still fail, so just log a warning
				_logger.warn("Unable to instance Equalizer: " + t.getMessage(), t);
			}
		}
		
		// Visualizer is required to get the playback waveform
		try {
			visualizer = new Visualizer(sessionId);
		} catch (Throwable t) {
			_logger.warn("Unable to instance Visualizer: " + t.getMessage(), t);
			
			// Without a source nothing would release the Equalizer
			if (equalizer != null) {
				equalizer.release();
			}
		}
		
		return visualizer != null ? new MediaPlayerWaveformSource(visualizer, equalizer) : null;
	}
	
	/*
	 * (Private) Class AudioExtractorsFactory
	 */
	private static class AudioExtractorsFactory implements ExtractorsFactory {
		@Override
		public Extractor[] createExtractors() {
			// Containers tried for the stream: MP3, MP4, fragmented MP4, ADTS, MPEG-TS, WAV and
			// Ogg; a stream in any other container can't be extracted.
			return new Extractor[] {
					new Mp3Extractor(),
					new Mp4Extractor(),
					new FragmentedMp4Extractor(),
					new AdtsExtractor(),
					new TsExtractor(),
					new WavExtractor(),
					new OggExtractor()
			};
		}
	}
	
	/*
	 * (Private) Class AudioRendererListener
	 */
	private class AudioRendererListener implements AudioRendererEventListener {
		@Override
		public void onAudioEnabled(DecoderCounters counters) { }
		
		@Override
		public void onAudioSessionId(int audioSessionId) {
			// The audio session id is required to init the visualizer used to get the waveform. A
			// player prepared again gets a new session, so the previous source is released.
			if (_waveformSource instanceof MediaPlayerWaveformSource) {
				((MediaPlayerWaveformSource) _waveformSource).release();
			}
			// _createWaveformSource can itself return null, so a source isn't guaranteed even when
			// waveforms are enabled.
			_waveformSource = _waveformEnabled ? _createWaveformSource(audioSessionId) : null;
		}
		
		@Override
		public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) { }
		
		@Override
		public void onAudioInputFormatChanged(Format format) { }
		
		@Override
		public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) { }
		
		@Override
		public void onAudioDisabled(DecoderCounters counters) { }
	}
	
	/*
	 * (Private) Class PlayerListener
	 */
	private class PlayerListener implements ExoPlayer.EventListener {
		@Override
		public void onTimelineChanged(Timeline timeline, Object manifest) { }
		
		@Override
		public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) { }
		
		@Override
		public void onLoadingChanged(boolean isLoading) { }
		
		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
			switch (playbackState) {
				// Buffering during preparation is ignored; only buffering while playing is
				// reported.
				case ExoPlayer.STATE_BUFFERING: {
					if (_state == State.PLAYING) {
						_setState(State.BUFFERING);
					}
					
					break;
				}
				case ExoPlayer.STATE_READY: {
					// READY while PLAYING changes nothing, because after play() from READY_TO_PLAY
					// the state is already PLAYING.
					if (_state == State.PREPARING) {
						_setState(State.READY_TO_PLAY);
					} else if (_state == State.BUFFERING) {
						_setState(State.PLAYING);
					}
					
					break;
				}
				case ExoPlayer.STATE_ENDED: {
					// Set from any state, so the end is reported even while buffering.
					_setState(State.ENDED);
					
					break;
				}
				default: {
					// Other states, such as idle after stop(), are only logged.
					_logger.debug("onPlayerStateChanged: " + playbackState);
				}
			}
		}
		
		@Override
		public void onPlayerError(ExoPlaybackException error) {
			_logger.error(String.format("Playback error: %s, (stream url: %s)", error.getMessage(), _streamUrl));
			// play() doesn't accept ERROR, so playing again needs release() followed by prepare().
			_setState(State.ERROR);
		}
		
		@Override
		public void onPositionDiscontinuity() { }
	}
}
