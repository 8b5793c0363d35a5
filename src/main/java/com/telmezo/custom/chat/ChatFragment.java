package com.telmezo.custom.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.telmezo.custom.BaseFragment;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.prod.app_46961.R;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.EpisodeMessage;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.audio.player.PlayerManager;
import com.telmezo.lib.episode.EpisodeManager;
import com.telmezo.lib.events.EpisodeMessageDeleteStateChangeEvent;
import com.telmezo.lib.events.EpisodeMessageSendStateChangeEvent;
import com.telmezo.lib.events.PlayerLoadingChangeEvent;
import com.telmezo.lib.events.UserApplicationUpdateSuccessEvent;
import com.telmezo.lib.events.UserSignInSuccessEvent;
import com.telmezo.lib.events.UserSignOutEvent;
import com.telmezo.lib.events.UserUpdateSuccessEvent;
import com.telmezo.lib.lists.PaginatedListView;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.messages.EpisodeMessagesAdapterListener;
import com.telmezo.lib.realtime.EpisodeRealtimeListenerBase;
import com.telmezo.lib.realtime.EpisodeRealtimeManager;
import com.telmezo.lib.share.OpenExternalLinksOnClick;
import com.telmezo.lib.user.UserManager;
import com.telmezo.lib.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * Chat for the episode currently loaded in the player. The message stream is rebuilt each time the
 * player reports LOADED and torn down on UNLOADED.
 */
public class ChatFragment extends BaseFragment  {
	private UserManager _userManager;
	private DataManager _dataManager;
	private EpisodeRealtimeManager _realtimeManager;
	private EpisodeManager _episodeManager;
	private PlayerManager _playerManager;
	
	private PaginatedListView _messagesList;
	private View _emptyView;
	private ChatMessagesAdapter _messagesAdapter;
	
	private MessagesRealtimeListener _realtimeListener;
	
	private EditText _textField;
	private TextView _bannedText;
	private TextView _unverifiedText;
	
	private Integer _episodeId;
	private boolean _canModify;
	private boolean _banned;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Get manager references
		this._userManager     = Managers.getManager(UserManager.class);
		this._dataManager     = Managers.getManager(DataManager.class);
		this._realtimeManager = Managers.getManager(EpisodeRealtimeManager.class);
		this._episodeManager  = Managers.getManager(EpisodeManager.class);
		this._playerManager   = Managers.getManager(PlayerManager.class);
		
		// Create realtime listener
		this._realtimeListener = new MessagesRealtimeListener();
	}
	
	// Basic view lifecycle implementation
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View frame = inflater.inflate(R.layout.chat, container, false);
		
		// Retrieve references
		this._textField = (EditText) frame.findViewById(R.id.chat_send_message);
		this._bannedText = (TextView) frame.findViewById(R.id.chat_send_banned);
		this._unverifiedText = (TextView) frame.findViewById(R.id.chat_send_unverified);
		this._emptyView = frame.findViewById(R.id.chat_empty_view);
		this._messagesList = (PaginatedListView) frame.findViewById(R.id.chat_messages_view);
		
		// Register list as touch listener, in order to detect and handle items with visible actions
		this._messagesList.setOnTouchListener(new MessagesListHandler());
		this._messagesList.setEmptyView(this._emptyView);
		
		// Register input listener
		this._registerInputListener();
		
		return frame;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Restore current player state, in order to initialize the data set
		// and subscribe to realtime topics
		this.onEventMainThread(new PlayerLoadingChangeEvent(this._playerManager.getLoadingState(), this._playerManager.getCurrentEpisode()));
		
		// Start listening to events
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroyView() {
		// Stop listening to events
		EventBus.getDefault().unregister(this);
		
		// Stop listening to messages
		this._stopMessagesStream();
		
		super.onDestroyView();
	}
	
	@Override
	public String getAnalyticsViewName() {
		return "/chat";
	}
	
	@Override
	protected void onEnsureLoginResult(int requestCode, Bundle extras, boolean success, User resultUser) {
		switch (requestCode) {
		// Request code 1 matches the ensureLogin(1, extras) call in onEditorAction, which stores
		// the text under "message_to_send".
		case 1:
			if (success) {
				// Post message again after the successful user login
				this._episodeManager.sendMessage(this._episodeId, extras.getString("message_to_send"), this._canModify);
				// The field is cleared only after a successful login and send. On failure the
				// typed text stays.
				this._textField.setText("");
			}
			break;
		}
	}
	
	/********************************************************
	 * Input event handlers
	 ********************************************************/
	
	private void _registerInputListener() {
		SendChatMessageListener listener = new SendChatMessageListener();
		this._textField.setOnEditorActionListener(listener);
		this._textField.setOnFocusChangeListener(listener);
		this._unverifiedText.setOnClickListener(
			OpenExternalLinksOnClick.openUrlWithAuthentication(
				Managers.getManager(ApiManager.class).getRouteBuilder().buildLoginDigestUrl(),
				Managers.getManager(ApiManager.class).getRouteBuilder().buildAccountVerificationUrl(),
				getActivity()
			));
	}
	
	private class SendChatMessageListener implements View.OnFocusChangeListener, TextView.OnEditorActionListener {
		public SendChatMessageListener() {
			super();
		}
		
		@Override
		public boolean onEditorAction(TextView field, int actionId, KeyEvent event) {
			// Returning true consumes the SEND action. Empty text returns false and leaves default
			// IME handling in place.
			boolean result = false;
			
	    	// Check if we got a SEND action from the text field
	    	if (actionId == EditorInfo.IME_ACTION_SEND) {
	    		String message = field.getText().toString();
	    		
	    		if (!StringUtil.isEmpty(message)) {
	    			// Arguments
					Bundle extras = new Bundle();
					extras.putString("message_to_send", message);
					
					// Ensure user is logged in
					ChatFragment.this.ensureLogin(1, extras);
					result = true;
	    		}
	    	}
			
			return result;
		}

		@Override
		public void onFocusChange(View view, boolean hasFocus) { /* Do nothing */ }
	}
	
	
	/********************************************************
	 * App events handling
	 ********************************************************/
	
	public void onEventMainThread(UserApplicationUpdateSuccessEvent event) {
		// Update messages selection color since app skin may have changed
		if(this.getView() != null && this._messagesAdapter != null) {
			this._messagesAdapter.setSelectedColor(event.getApp().getSkinSelectionColor());
		}
	}
	
	public void onEventMainThread(PlayerLoadingChangeEvent event) {
		// Ignore if the activity view has not been created yet
		if(this.getView() == null) { return; }
		
		switch (event.getState()) {
		case UNLOADED:
			// Reset internal status and stop listening to the current messages stream
			this._stopMessagesStream();
			this._episodeId = null;
			this._canModify = false;
			this._banned = false;
			break;
			
		case LOADED:
			User currentUser = this._userManager.getUser();
			this._episodeId = event.getEpisode().getEpisodeId();
			// Only the episode's author can modify. With no signed-in user this is false.
			this._canModify = (currentUser != null && currentUser.getUserId() == event.getEpisode().getUserId());
			// Ban state is per episode, so it resets whenever a new episode loads.
			this._banned = false;
			
			// Start rendering messages related to the given episode
			this._startMessagesStream();
			break;
		}
	}
	
	public void onEventMainThread(EpisodeMessageSendStateChangeEvent event) {
		// Ignore if the activity view has not been created yet
		if(this.getView() == null || this._messagesAdapter == null) { return; }
		
		final EpisodeMessage message = event.getMessage();
		
		// Add message to list on start, or update on success/failure
		switch (event.getState()) {
		case SENDING:
			// New messages go in at the top, index 0, and the list scrolls to them.
			this._messagesAdapter.add(0, message);
			this._messagesList.smoothScrollToPosition(this._messagesAdapter.getPosition(message));
			break;
			
		case FAILURE:
		case SUCCESS:
			this._messagesAdapter.update(message);
			break;
		}
		
		// If it was a 401 status code, it's probably because the user
		// banned from the chat
		if(this._userManager.getUser() != null &&
		   event.getState() == EpisodeMessageSendStateChangeEvent.State.FAILURE &&
		   event.getError() != null &&
		   event.getError().isUnauthorized()) {
			this._onUserBanned(this._userManager.getUser().getUserId());
		}
	}
	
	public void onEventMainThread(EpisodeMessageDeleteStateChangeEvent event) {
		// Ignore if the activity view has not been created yet
		if(this.getView() == null || this._messagesAdapter == null) { return; }
		
		EpisodeMessage message = event.getMessage();
		
		// Update message on start/failure, or remove it on success
		switch (event.getState()) {
		case SENDING:
		case FAILURE:
			this._messagesAdapter.update(message);
			break;
			
		case SUCCESS:
			// Only a confirmed delete removes the row. Pending and failed deletes just redraw its
			// status.
			this._messagesAdapter.remove(message);
			break;
		}
	}
	
	
	/********************************************************
	 * User status handling
	 ********************************************************/
	
	protected void _updateSendMessageUI() {
		// Priority is banned, then unverified, then input. A signed-out user still sees the text
		// field, because login is requested on send.
		if(this._banned) {
			this._bannedText.setVisibility(View.VISIBLE);
			this._unverifiedText.setVisibility(View.GONE);
			this._textField.setVisibility(View.GONE);
		}
		else if(this._userManager.getUser() != null && !this._userManager.getUser().isVerified()) {
			this._bannedText.setVisibility(View.GONE);
			this._unverifiedText.setVisibility(View.VISIBLE);
			this._textField.setVisibility(View.GONE);
		}
		else {
			this._bannedText.setVisibility(View.GONE);
			this._unverifiedText.setVisibility(View.GONE);
			this._textField.setVisibility(View.VISIBLE);
		}
	}
	
	
	/********************************************************
	 * Messages stream control handling
	 ********************************************************/
	
	protected void _startMessagesStream() {
		// Set the text field visibility
		this._updateSendMessageUI();
		
		// Create messages list adapter
		this._messagesAdapter = new ChatMessagesAdapter(this._episodeId, this._canModify, this._dataManager.getApp().getSkinSelectionColor());
		// The listener is attached after the adapter is set, and loadFirstPage runs last, so rows
		// render with working action handlers.
		this._messagesList.setAdapter(this._messagesAdapter);
		this._messagesAdapter.setEpisodeMessagesListener(new MessagesItemHandler());
		this._messagesAdapter.loadFirstPage();
		
	    // Register for real-time updates
	    this._realtimeManager.addListener(this._episodeId, this._realtimeListener);
	    this._realtimeManager.setCanReadMessages(this._episodeId, true);
	}
	
	protected void _stopMessagesStream() {
		// Set the text field visibility
		this._updateSendMessageUI();
		
		// Release the messages adapter
		if(this._messagesAdapter != null) {
			// Release UI
			this._messagesList.setAdapter(null);
			this._messagesAdapter.setEpisodeMessagesListener(null);
			this._messagesAdapter.release();
			this._messagesAdapter = null;
		}
		
		// Unregister from real-time updates
		if(this._episodeId != null) {
		    this._realtimeManager.removeListener(this._episodeId, this._realtimeListener);
		}
	}
	
	
	/********************************************************
	 * Ban/sban action handling
	 ********************************************************/
	
	private void _onUserBanned(int userId) {
		// Removes the banned user's messages whoever they are. The send UI is locked only when the
		// banned user is the signed-in one.
		this._messagesAdapter.removeByAuthorId(userId);
		
		if(this._userManager.getUser() != null && this._userManager.getUser().getUserId() == userId) {
			this._banned = true;
			this._updateSendMessageUI();
		}
	}
	
	private void _onUserSbanned(int userId) {
		if(this._userManager.getUser() != null && this._userManager.getUser().getUserId() == userId) {
			// Re-enables sending only. Messages removed when the ban happened are not restored.
			this._banned = false;
			this._updateSendMessageUI();
		}
	}
	
	public void onEventMainThread(UserSignInSuccessEvent event) {
		// Refresh the send message UI for the signed in user
		this._updateSendMessageUI();
	}

	public void onEventMainThread(UserSignOutEvent event) {
		// Refresh the send message UI after sign out
		this._updateSendMessageUI();
	}
	
	public void onEventMainThread(UserUpdateSuccessEvent event) {
		// Render user account verification status
		this._updateSendMessageUI();
	}
	
	
	/********************************************************
	 * Internal classes
	 ********************************************************/
	
	private class MessagesItemHandler implements EpisodeMessagesAdapterListener {
		@Override
		public void onDeleteClick(EpisodeMessage message) {
			ChatFragment.this._episodeManager.deleteMessage(message);
		}

		@Override
		public void onBanClick(EpisodeMessage message) { /* Not used */ }

		@Override
		public void onRetryClick(EpisodeMessage message) {
			// Resends the same message object, so its existing row is updated rather than a new
			// one added.
			ChatFragment.this._episodeManager.sendMessage(message);
		}
	}
	
	private final class MessagesRealtimeListener extends EpisodeRealtimeListenerBase {
		@Override
		public void onUserBanned(User user) {
			// When someone is banned, we need to remove the related posts from the list
			ChatFragment.this._onUserBanned(user.getUserId());
		}
		
		@Override
		public void onUserSbanned(User user) {
			// When someone is sbanned, check if it's us
			ChatFragment.this._onUserSbanned(user.getUserId());
		}
	}
	
	private class MessagesListHandler implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Close actions when touching outside the actions area
			if(event.getAction() == MotionEvent.ACTION_DOWN  && ChatFragment.this._messagesAdapter != null) {
				ChatFragment.this._messagesAdapter.closeActions();
			}
			// Returning false lets the list keep handling the touch, so scrolling and clicks still
			// work after the actions are closed.
			return false;
		}
	}
	
}
