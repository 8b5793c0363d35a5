package com.telmezo.lib.episode;

import com.telmezo.lib.api.ApiCallback;
import com.telmezo.lib.api.ApiCallbackMainThread;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.EpisodeMessage;
import com.telmezo.lib.events.EpisodeMessageDeleteStateChangeEvent;
import com.telmezo.lib.events.EpisodeMessageSendStateChangeEvent;
import com.telmezo.lib.user.UserManager;

import de.greenrobot.event.EventBus;

import java.util.UUID;

/**
 * Sends and deletes the signed-in user's chat messages. Each step sets the message's "status"
 * metadata and is posted as a state change event; results arrive on the main thread.
 */
public class EpisodeManager {
	
	private final EventBus _eventBus;
	private final ApiManager _api;
	private final UserManager _userManager;
	
	
	public EpisodeManager(EventBus eventBus, ApiManager api, UserManager userManager) {
		this._eventBus = eventBus;
		this._api = api;
		this._userManager = userManager;
	}
	
	/**
	 * Sends a new message of the signed-in user, known by a fresh local id until the server answers.
	 * The API takes the same request from the episode's author (canModify) as from anyone else.
	 */
	public void sendMessage(int episodeId, String text, boolean canModify) {
		EpisodeMessage message = new EpisodeMessage(episodeId, UUID.randomUUID().toString(), this._userManager.getUser(), text);
		
		this._eventBus.post(new EpisodeMessageSendStateChangeEvent(EpisodeMessageSendStateChangeEvent.State.SENDING, message, null));
		this._publish(message);
	}
	
	/**
	 * Sends a failed message again. It is listed already, so only its result is posted.
	 */
	public void sendMessage(EpisodeMessage message) {
		message.setMetadata("status", EpisodeMessage.Status.SENDING);
		this._publish(message);
	}
	
	public void deleteMessage(final EpisodeMessage message) {
		message.setMetadata("status", EpisodeMessage.Status.DELETING);
		this._eventBus.post(new EpisodeMessageDeleteStateChangeEvent(EpisodeMessageDeleteStateChangeEvent.State.SENDING, message, null));
		
		this._api.deleteEpisodeMessage(message.getEpisodeId(), message.getMessageId()).notify(new ApiCallbackMainThread<Object>(new ApiCallback<Object>() {
			@Override
			public void onSuccess(Object result) {
				message.setMetadata("status", EpisodeMessage.Status.DELETE_SUCCESS);
				_eventBus.post(new EpisodeMessageDeleteStateChangeEvent(EpisodeMessageDeleteStateChangeEvent.State.SUCCESS, message, null));
			}
			
			@Override
			public void onFailure(ApiError error) {
				message.setMetadata("status", EpisodeMessage.Status.DELETE_FAILURE);
				_eventBus.post(new EpisodeMessageDeleteStateChangeEvent(EpisodeMessageDeleteStateChangeEvent.State.FAILURE, message, error));
			}
		}));
	}
	
	private void _publish(final EpisodeMessage message) {
		this._api.publishEpisodeMessage(message.getEpisodeId(), message.getText(), message.getLocalId()).notify(new ApiCallbackMainThread<EpisodeMessage>(new ApiCallback<EpisodeMessage>() {
			@Override
			public void onSuccess(EpisodeMessage result) {
				// The server copy (same local id, status SEND_SUCCESS) takes the local one's place
				_eventBus.post(new EpisodeMessageSendStateChangeEvent(EpisodeMessageSendStateChangeEvent.State.SUCCESS, result, null));
			}
			
			@Override
			public void onFailure(ApiError error) {
				// A 401 here means the user is banned from the chat
				message.setMetadata("status", EpisodeMessage.Status.SEND_FAILURE);
				_eventBus.post(new EpisodeMessageSendStateChangeEvent(EpisodeMessageSendStateChangeEvent.State.FAILURE, message, error));
			}
		}));
	}
}
