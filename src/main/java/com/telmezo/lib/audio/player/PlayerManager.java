package com.telmezo.lib.audio.player;

import android.content.Context;

import com.telmezo.lib.api.ApiCallbackBase;
import com.telmezo.lib.api.ApiCallbackMainThread;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiFuture;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.Episode;
import com.telmezo.lib.events.PlayerLoadingChangeEvent;
import com.telmezo.lib.events.PlayerPlaybackChangeEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import de.greenrobot.event.EventBus;

/**
 * Plays one episode at a time: gets its shoutcast stream url, then drives an ExoAudioPlayer on
 * it. Loading and playback changes are posted on the event bus, with the episode. Runs on the
 * main thread.
 */
public class PlayerManager {
	
	private final Context _context;
	private final EventBus _eventBus;
	private final ApiManager _api;
	private final String _referrer;
	private final Logger _logger = LoggerFactory.getLogger(PlayerManager.class);
	
	private Episode _episode;
	private LoadingState _loadingState = LoadingState.UNLOADED;
	private PlaybackState _playbackState = PlaybackState.STOPPED;
	
	private ApiFuture<String> _urlFuture;
	private StreamUrlCallback _urlCallback;
	private AudioPlayer _player;
	
	public PlayerManager(Context context, EventBus eventBus, ApiManager api, String referrer) {
		_context = context;
		_eventBus = eventBus;
		_api = api;
		_referrer = referrer;
	}
	
	/**
	 * Unloads the current episode, if any, and starts loading and playing this one.
	 */
	public void play(Episode episode) {
		stop();
		
		_episode = episode;
		_setLoadingState(LoadingState.LOADING);
		_setPlaybackState(PlaybackState.BUFFERING);
		
		// The callback is compared on arrival, so an answer for a stopped load is dropped
		_urlCallback = new StreamUrlCallback();
		_urlFuture = _api.getEpisodeShoutcastStreamingUrl(episode.getEpisodeId(), 0, _referrer)
				.notify(new ApiCallbackMainThread<String>(_urlCallback));
	}
	
	/**
	 * Stops the playback and unloads the episode. Does nothing while unloaded.
	 */
	public void stop() {
		_urlCallback = null;
		
		if (_urlFuture != null) {
			_urlFuture.abort();
			_urlFuture = null;
		}
		
		_releasePlayer();
		_setPlaybackState(PlaybackState.STOPPED);
		_setLoadingState(LoadingState.UNLOADED);
	}
	
	public LoadingState getLoadingState() {
		return _loadingState;
	}
	
	public PlaybackState getPlaybackState() {
		return _playbackState;
	}
	
	/**
	 * The loaded (or loading) episode, null while unloaded.
	 */
	public Episode getCurrentEpisode() {
		return _episode;
	}
	
	private void _releasePlayer() {
		if (_player != null) {
			_player.release();
			_player = null;
		}
	}
	
	private void _setLoadingState(LoadingState state) {
		if (_loadingState != state) {
			_loadingState = state;
			if (state == LoadingState.UNLOADED) {
				_episode = null;
			}
			
			_eventBus.post(new PlayerLoadingChangeEvent(state, _episode));
		}
	}
	
	private void _setPlaybackState(PlaybackState state) {
		if (_playbackState != state) {
			_playbackState = state;
			_eventBus.post(new PlayerPlaybackChangeEvent(state, _episode));
		}
	}
	
	/*
	 * (Private) Class StreamUrlCallback
	 */
	private class StreamUrlCallback extends ApiCallbackBase<String> {
		@Override
		public void onSuccess(String streamUrl) {
			if (_urlCallback == this) {
				_urlCallback = null;
				_urlFuture = null;
				
				// No waveform is shown for the episodes, so no Visualizer is attached
				_player = new ExoAudioPlayer(_context, streamUrl, false, System.getProperty("http.agent"));
				_player.setListener(new PlayerListener());
				_player.prepare();
			}
		}
		
		@Override
		public void onFailure(ApiError error) {
			if (_urlCallback == this) {
				_logger.error("Unable to get the stream url of episode " + _episode.getEpisodeId() + ": " + error.getMessage());
				stop();
			}
		}
	}
	
	/*
	 * (Private) Class PlayerListener
	 */
	private class PlayerListener implements AudioPlayerListener {
		@Override
		public void onAudioPlayerStateChange(AudioPlayer player, AudioPlayer.State state) {
			switch (state) {
				case READY_TO_PLAY:
					// The stream is ready: the episode is loaded and starts at once
					_setLoadingState(LoadingState.LOADED);
					player.play();
					break;
				case PLAYING:
					_setPlaybackState(PlaybackState.PLAYING);
					break;
				case PREPARING:
				case BUFFERING:
					_setPlaybackState(PlaybackState.BUFFERING);
					break;
				case ENDED:
					// The episode stays loaded at its end; playing it again loads it anew
					_releasePlayer();
					_setLoadingState(LoadingState.LOADED);
					_setPlaybackState(PlaybackState.STOPPED);
					break;
				case ERROR:
					stop();
					break;
				default:
					_setPlaybackState(PlaybackState.STOPPED);
			}
		}
	}
}
