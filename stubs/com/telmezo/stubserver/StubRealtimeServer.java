/*
 * Stand-in for the Pusher realtime service that the Telmezo chat uses: a websocket server on
 * 127.0.0.1 (free port) speaking the Pusher Channels protocol for public channels, as
 * pusher-java-client connects to it (ws://host:port/app/<key>?client=java-client&protocol=..):
 * connection_established, subscribe/unsubscribe, ping/pong, and channel events that StubServer publishes.
 */
package com.telmezo.stubserver;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

public class StubRealtimeServer extends WebSocketServer {

	private final Map<WebSocket, Set<String>> _subscriptions = new ConcurrentHashMap<>();
	private final CountDownLatch _started = new CountDownLatch(1);
	private final AtomicInteger _socketIds = new AtomicInteger();

	public StubRealtimeServer() {
		super(new InetSocketAddress("127.0.0.1", 0));
		setReuseAddr(true);
	}

	public void startAndWait() throws InterruptedException {
		start();
		if(!_started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("Realtime server did not start");
	}

	/** Sends the event (data: a JSON string) to every connection subscribed to the channel. */
	public void publish(String channel, String event, String data) {
		for(Map.Entry<WebSocket, Set<String>> entry : _subscriptions.entrySet())
			if(entry.getValue().contains(channel) && entry.getKey().isOpen()) entry.getKey().send(_event(event, channel, data));
	}

	public int getSubscriberCount(String channel) {
		int count = 0;
		for(Set<String> channels : _subscriptions.values()) if(channels.contains(channel)) count++;
		return count;
	}

	@Override
	public void onStart() {
		_started.countDown();
	}

	@Override
	public void onOpen(WebSocket connection, ClientHandshake handshake) {
		_subscriptions.put(connection, ConcurrentHashMap.newKeySet());
		// Any path and app key in the handshake is accepted here, whereas Pusher answers an
		// unknown app key with an error instead of connection_established.
		connection.send(_event("pusher:connection_established", null,
			"{\"socket_id\":\"" + _socketIds.incrementAndGet() + ".1\",\"activity_timeout\":120}"));
	}

	@Override
	public void onClose(WebSocket connection, int code, String reason, boolean remote) {
		_subscriptions.remove(connection);
	}

	@Override
	public void onMessage(WebSocket connection, String text) {
		try {
			JSONObject message = new JSONObject(text);
			// The client sends data as an object, and none with a ping
			JSONObject data = message.optJSONObject("data");
			String channel = data != null ? data.optString("channel", null) : null;
			Set<String> channels = _subscriptions.get(connection);
			switch(message.optString("event")) {
			case "pusher:subscribe":
				// Any channel name is subscribed without an auth signature, whereas Pusher
				// requires one for private- and presence- channels.
				channels.add(channel);
				connection.send(_event("pusher_internal:subscription_succeeded", channel, "{}"));
				break;
			case "pusher:unsubscribe":
				channels.remove(channel);
				break;
			case "pusher:ping":
				connection.send(_event("pusher:pong", null, "{}"));
				break;
			}
		}
		catch(JSONException e) {
			connection.send(_event("pusher:error", null, "{\"message\":\"Invalid message\",\"code\":null}"));
		}
	}

	@Override
	public void onError(WebSocket connection, Exception error) {
		System.err.println("StubRealtimeServer: " + error);
	}

	private static String _event(String event, String channel, String data) {
		try {
			return new JSONObject().put("event", event).put("channel", channel).put("data", data).toString();
		}
		catch(JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
