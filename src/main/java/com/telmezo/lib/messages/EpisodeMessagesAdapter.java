package com.telmezo.lib.messages;

import android.view.View;

import com.telmezo.lib.api.ApiCallbackBase;
import com.telmezo.lib.api.ApiCallbackMainThread;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiFuture;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.EpisodeMessage;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.lists.ListViewAdapter;
import com.telmezo.lib.lists.PaginatedListView;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.realtime.EpisodeRealtimeListenerBase;
import com.telmezo.lib.realtime.EpisodeRealtimeManager;
import com.telmezo.lib.user.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages of one episode, newest first (insertion order: pages are appended, new messages go in at
 * the top). Pages come from the API as the list asks for them; messages posted and deleted by
 * others arrive through the realtime channel until release. Every item carries the "status"
 * metadata; "actionsVisible" marks the row whose actions are open.
 */
public abstract class EpisodeMessagesAdapter extends ListViewAdapter<EpisodeMessage> implements PaginatedListView.PaginatedAdapter {
	
	private static final int PAGE_SIZE = 25;
	
	private final int _episodeId;
	private final boolean _canModify;
	private final ApiManager _api;
	private final UserManager _userManager;
	private final EpisodeRealtimeManager _realtimeManager;
	private final MessagesRealtimeListener _realtimeListener = new MessagesRealtimeListener();
	
	private EpisodeMessagesAdapterListener _listener;
	private ApiFuture<List<EpisodeMessage>> _pageFuture;
	// Nothing to load before loadFirstPage
	private PageState _pageState = PageState.COMPLETE;
	
	
	protected final View.OnClickListener DELETE_CLICK_HANDLER = new View.OnClickListener() {
		@Override
		public void onClick(View button) {
			_listener.onDeleteClick(_getItemByView(button));
			// Redraws the row without its actions, in the status the action gave it
			closeActions();
		}
	};
	
	protected final View.OnClickListener RETRY_CLICK_HANDLER = new View.OnClickListener() {
		@Override
		public void onClick(View button) {
			_listener.onRetryClick(_getItemByView(button));
			// Redraws the row without its actions, in the status the action gave it
			closeActions();
		}
	};
	
	protected final View.OnLongClickListener OPEN_ACTIONS_HANDLER = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View row) {
			EpisodeMessage message = _getItemByView(row);
			
			// One row at a time shows its actions
			closeActions();
			if(message != null) {
				message.setMetadata("actionsVisible", true);
				notifyDataSetChanged();
			}
			return message != null;
		}
	};
	
	protected final View.OnClickListener CLOSE_ACTIONS_HANDLER = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			closeActions();
		}
	};
	
	
	public EpisodeMessagesAdapter(int episodeId, boolean canModify) {
		super(null);
		
		this._episodeId = episodeId;
		this._canModify = canModify;
		this._api = Managers.getManager(ApiManager.class);
		this._userManager = Managers.getManager(UserManager.class);
		this._realtimeManager = Managers.getManager(EpisodeRealtimeManager.class);
		
		this._realtimeManager.addListener(episodeId, this._realtimeListener);
	}
	
	public void setEpisodeMessagesListener(EpisodeMessagesAdapterListener listener) {
		this._listener = listener;
	}
	
	/**
	 * Drops the loaded messages and loads the newest page.
	 */
	public void loadFirstPage() {
		this.clear();
		this._loadPage(null);
	}
	
	@Override
	public void loadNextPage() {
		// Pages continue from the oldest message loaded
		this._loadPage(this._data.isEmpty() ? null : String.valueOf(this._data.get(this._data.size() - 1).getMessageId()));
	}
	
	@Override
	public PageState getPageState() {
		return this._pageState;
	}
	
	/**
	 * Stops the page loading and the realtime updates.
	 */
	public void release() {
		if(this._pageFuture != null) {
			this._pageFuture.abort();
		}
		this._realtimeManager.removeListener(this._episodeId, this._realtimeListener);
	}
	
	public void removeByAuthorId(int authorId) {
		for(EpisodeMessage message : new ArrayList<EpisodeMessage>(this._data)) {
			if(message.getAuthorId() == authorId) {
				this._data.remove(message);
			}
		}
		this.notifyDataSetChanged();
	}
	
	public void closeActions() {
		boolean changed = false;
		
		for(EpisodeMessage message : this._data) {
			if(message.getMetadata("actionsVisible", Boolean.class, false)) {
				message.setMetadata("actionsVisible", false);
				changed = true;
			}
		}
		if(changed) {
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * False for null, which stands for a position out of range.
	 */
	protected boolean _isMine(EpisodeMessage message) {
		User user = this._userManager.getUser();
		
		return message != null && user != null && message.getAuthorId() == user.getUserId();
	}
	
	/**
	 * Own messages, or any when the user can modify the episode, once they are on the server.
	 */
	protected boolean _canDelete(EpisodeMessage message) {
		EpisodeMessage.Status status = message.getMetadata("status", EpisodeMessage.Status.class);
		
		return (this._isMine(message) || this._canModify) &&
			(status == EpisodeMessage.Status.SEND_SUCCESS || status == EpisodeMessage.Status.DELETE_FAILURE);
	}
	
	protected boolean _canRetry(EpisodeMessage message) {
		return this._isMine(message) && message.getMetadata("status", EpisodeMessage.Status.class) == EpisodeMessage.Status.SEND_FAILURE;
	}
	
	private void _loadPage(String lastId) {
		if(this._pageFuture != null) {
			this._pageFuture.abort();
		}
		
		this._pageState = PageState.LOADING;
		this._pageFuture = this._api.getEpisodeMessages(this._episodeId, lastId, PAGE_SIZE)
			.notify(new ApiCallbackMainThread<List<EpisodeMessage>>(new PageCallback()));
	}
	
	private class PageCallback extends ApiCallbackBase<List<EpisodeMessage>> {
		@Override
		public void onSuccess(List<EpisodeMessage> messages) {
			List<EpisodeMessage> added = new ArrayList<EpisodeMessage>(messages.size());
			
			// Messages that came live while loading are in already
			for(EpisodeMessage message : messages) {
				if(!contain(message)) {
					added.add(message);
				}
			}
			
			_pageState = (messages.size() < PAGE_SIZE ? PageState.COMPLETE : PageState.IDLE);
			add(added);
		}
		
		@Override
		public void onFailure(ApiError error) {
			_pageState = PageState.FAILED;
			notifyDataSetChanged();
		}
	}
	
	private class MessagesRealtimeListener extends EpisodeRealtimeListenerBase {
		@Override
		public void onNewMessage(EpisodeMessage message) {
			// Own messages are in the list since sending
			if(contain(message)) {
				update(message);
			} else {
				add(0, message);
			}
		}
		
		@Override
		public void onDeleteMessage(int messageId) {
			for(EpisodeMessage message : _data) {
				if(message.getMessageId() == messageId) {
					remove(message);
					break;
				}
			}
		}
	}
}
