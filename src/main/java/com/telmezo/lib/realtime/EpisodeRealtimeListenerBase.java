package com.telmezo.lib.realtime;

import com.telmezo.lib.api.resources.EpisodeMessage;
import com.telmezo.lib.api.resources.User;

/**
 * Receives the realtime events of one episode channel, on the main thread. Every method does
 * nothing by default: override the ones of interest.
 */
public abstract class EpisodeRealtimeListenerBase {
	
	public void onNewMessage(EpisodeMessage message) { }
	
	public void onDeleteMessage(int messageId) { }
	
	public void onUserBanned(User user) { }
	
	public void onUserSbanned(User user) { }
}
