package com.telmezo.lib.messages;

import com.telmezo.lib.api.resources.EpisodeMessage;

/**
 * Receives the actions picked on a message row of an EpisodeMessagesAdapter.
 */
public interface EpisodeMessagesAdapterListener {
	
	void onDeleteClick(EpisodeMessage message);
	
	void onBanClick(EpisodeMessage message);
	
	void onRetryClick(EpisodeMessage message);
}
