package com.telmezo.lib.realtime;

import android.os.Handler;
import android.os.Looper;

import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.PusherEvent;
import com.pusher.client.channel.SubscriptionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.telmezo.lib.api.resources.EpisodeMessage;
import com.telmezo.lib.api.resources.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One Pusher connection shared by every episode channel ("episode-<episodeId>"), opened with the
 * first listener. A channel is subscribed while it has listeners. Events reach the listeners on the
 * main thread; new and deleted messages only once setCanReadMessages allowed it for the episode.
 * Listeners are added and removed on the main thread.
 */
public class EpisodeRealtimeManager {
	
	private static final String[] EVENTS = { "new_message", "delete_message", "user_banned", "user_sbanned" };
	
	private final Logger _logger = LoggerFactory.getLogger(EpisodeRealtimeManager.class);
	
	private final Pusher _pusher;
	private final Handler _mainHandler = new Handler(Looper.getMainLooper());
	private final Map<Integer, Set<EpisodeRealtimeListenerBase>> _listeners = new HashMap<Integer, Set<EpisodeRealtimeListenerBase>>();
	private final Set<Integer> _readableEpisodes = new HashSet<Integer>();
	
	
	public EpisodeRealtimeManager(String pusherAppKey, String wsHost, int wsPort) {
		this._pusher = new Pusher(pusherAppKey, new PusherOptions().setHost(wsHost).setWsPort(wsPort).setUseTLS(false));
	}
	
	public void addListener(int episodeId, EpisodeRealtimeListenerBase listener) {
		Set<EpisodeRealtimeListenerBase> listeners = this._listeners.get(episodeId);
		
		// Subscribe the channel with its first listener
		if(listeners == null) {
			listeners = new LinkedHashSet<EpisodeRealtimeListenerBase>();
			this._listeners.put(episodeId, listeners);
			this._subscribe(episodeId);
		}
		
		listeners.add(listener);
	}
	
	public void removeListener(int episodeId, EpisodeRealtimeListenerBase listener) {
		Set<EpisodeRealtimeListenerBase> listeners = this._listeners.get(episodeId);
		
		// Leave the channel with its last listener
		if(listeners != null && listeners.remove(listener) && listeners.isEmpty()) {
			this._listeners.remove(episodeId);
			this._readableEpisodes.remove(episodeId);
			this._pusher.unsubscribe("episode-" + episodeId);
		}
	}
	
	public void setCanReadMessages(int episodeId, boolean canRead) {
		if(canRead) {
			this._readableEpisodes.add(episodeId);
		} else {
			this._readableEpisodes.remove(episodeId);
		}
	}
	
	private void _subscribe(final int episodeId) {
		if(this._pusher.getConnection().getState() == ConnectionState.DISCONNECTED) {
			this._pusher.connect();
		}
		
		Channel channel = this._pusher.subscribe("episode-" + episodeId);
		SubscriptionEventListener handler = new SubscriptionEventListener() {
			@Override
			public void onEvent(final PusherEvent event) {
				// Pusher calls back on its own thread
				_mainHandler.post(new Runnable() {
					@Override
					public void run() {
						_dispatch(episodeId, event.getEventName(), event.getData());
					}
				});
			}
		};
		
		for(String event : EVENTS) {
			channel.bind(event, handler);
		}
	}
	
	private void _dispatch(int episodeId, String event, String data) {
		Set<EpisodeRealtimeListenerBase> listeners = this._listeners.get(episodeId);
		
		// Skip events of a channel left meanwhile, and messages not readable yet
		if(listeners == null || (event.endsWith("_message") && !this._readableEpisodes.contains(episodeId))) {
			return;
		}
		
		try {
			JSONObject json = new JSONObject(data);
			
			// A copy, since listeners may remove themselves
			for(EpisodeRealtimeListenerBase listener : new ArrayList<EpisodeRealtimeListenerBase>(listeners)) {
				switch(event) {
				case "new_message":
					listener.onNewMessage(EpisodeMessage.PARSER.parse(json));
					break;
				case "delete_message":
					listener.onDeleteMessage(json.getInt("message_id"));
					break;
				case "user_banned":
					listener.onUserBanned(new User(json.getInt("user_id")));
					break;
				case "user_sbanned":
					listener.onUserSbanned(new User(json.getInt("user_id")));
					break;
				}
			}
		} catch(JSONException e) {
			this._logger.warn("Unable to handle realtime event {} of episode {}", event, episodeId, e);
		}
	}
}
