// Stand-in for ExoPlayer 2's SimpleExoPlayer: no media renderer can run here, so it "plays" the
// media source in real time without sound. prepare() reports STATE_BUFFERING and opens the source on
// a background thread: a source that fails ends in onPlayerError, one that opens gives the audio
// session id to the audio listener and reports STATE_READY. While playWhenReady is set the thread
// reads the media at the rate it plays at (that gives the position), and its end reports
// STATE_ENDED. stop() ends the reading and reports STATE_IDLE; prepare() may read the source again.
// Callbacks come on the main looper.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {
	
	private final Handler _handler = new Handler(Looper.getMainLooper());
	private final CopyOnWriteArraySet<EventListener> _listeners = new CopyOnWriteArraySet<>();
	private final int _audioSessionId;
	
	private AudioRendererEventListener _audioListener;
	private int _state = STATE_IDLE;
	private volatile boolean _playWhenReady;
	private Loader _loader;
	
	// Written by the loader
	private volatile long _bytesPerSecond;
	private volatile long _playedBytes;
	
	SimpleExoPlayer(Context context) {
		_audioSessionId = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).generateAudioSessionId();
	}
	
	@Override
	public void addListener(EventListener listener) {
		_listeners.add(listener);
	}
	
	@Override
	public void removeListener(EventListener listener) {
		_listeners.remove(listener);
	}
	
	public void setAudioDebugListener(AudioRendererEventListener listener) {
		_audioListener = listener;
	}
	
	@Override
	public void prepare(MediaSource mediaSource) {
		stop();
		_bytesPerSecond = 0;
		_playedBytes = 0;
		_loader = new Loader(mediaSource);
		_loader.start();
		_setState(STATE_BUFFERING);
	}
	
	@Override
	public synchronized void setPlayWhenReady(boolean playWhenReady) {
		_playWhenReady = playWhenReady;
		notifyAll();
	}
	
	@Override
	public void stop() {
		if (_loader != null) {
			_loader.interrupt();
			// The source is read by one loader at a time: this one ends before it's opened again
			try {
				_loader.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			_loader = null;
		}
		
		_setState(STATE_IDLE);
	}
	
	@Override
	public void release() {
		_listeners.clear();
		_audioListener = null;
		stop();
	}
	
	@Override
	public long getCurrentPosition() {
		long bytesPerSecond = _bytesPerSecond;
		
		return bytesPerSecond > 0 ? _playedBytes * 1000 / bytesPerSecond : 0;
	}
	
	private void _setState(int state) {
		if (_state != state) {
			_state = state;
			
			for (EventListener listener : _listeners) {
				listener.onPlayerStateChanged(_playWhenReady, state);
			}
		}
	}
	
	/*
	 * Opens and reads one media source; what it reports is dropped once it's no longer the loader
	 */
	private final class Loader extends Thread {
		
		private final MediaSource _source;
		
		Loader(MediaSource source) {
			super("SimpleExoPlayer loader");
			setDaemon(true);
			_source = source;
		}
		
		@Override
		public void run() {
			try {
				long bytesPerSecond = _source.open();
				
				_bytesPerSecond = bytesPerSecond;
				_report(() -> {
					if (_audioListener != null) {
						_audioListener.onAudioSessionId(_audioSessionId);
					}
					_setState(STATE_READY);
				});
				
				byte[] buffer = new byte[4096];
				int read;
				
				while (true) {
					synchronized (SimpleExoPlayer.this) {
						while (!_playWhenReady) {
							SimpleExoPlayer.this.wait();
						}
					}
					
					if ((read = _source.read(buffer)) < 0 || isInterrupted()) {
						break;
					}
					
					// Playing the bytes read takes their duration
					Thread.sleep(read * 1000L / bytesPerSecond);
					_playedBytes += read;
				}
				
				_report(() -> _setState(STATE_ENDED));
			} catch (final IOException e) {
				_report(() -> {
					_loader = null;
					for (EventListener listener : _listeners) {
						listener.onPlayerError(new ExoPlaybackException(e));
					}
					_setState(STATE_IDLE);
				});
			} catch (InterruptedException e) {
				// Stopped: nothing more to report
			} finally {
				_source.close();
			}
		}
		
		private void _report(Runnable action) {
			_handler.post(() -> {
				if (_loader == this) {
					action.run();
				}
			});
		}
	}
}
