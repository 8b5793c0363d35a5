/*
 * Renders episode chat messages in two layouts, one for the viewer's own messages and one for
 * everyone else's, by filling in the item-type, layout and id hooks of EpisodeMessagesAdapter.
 * _hydrateView fills a recycled row with the author, the emoji-converted text, the relative time,
 * the avatar, a tinted balloon, an action bar and a status icon. Own balloons take the selection
 * colour, which setSelectedColor can replace later before every row is redrawn. Action and status
 * display are read from each message's "actionsVisible" and "status" metadata.
 */
package com.telmezo.custom.chat;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.emojione.Emojione;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmezo.custom.prod.app_46961.R;
import com.telmezo.lib.api.resources.EpisodeMessage;
import com.telmezo.lib.formatters.DateTimeFormatter;
import com.telmezo.lib.messages.EpisodeMessagesAdapter;
import com.telmezo.lib.util.ViewUtil;

public class ChatMessagesAdapter extends EpisodeMessagesAdapter {
	/**
	 * Tint for other people's balloons; own balloons use _selectionColor instead.
	 */
	private int _normalColor = 0xFFEBEBEB;
	private int _selectionColor;
	
	/**
	 * The ordinals 0 and 1 serve as view type ids, and _getItemTypeCount returns values().length,
	 * so a new constant changes both.
	 */
	private enum MessageType { MINE, OTHERS }
	
	public ChatMessagesAdapter(int episodeId, boolean canModify, int selectionColor) {
		super(episodeId, canModify);
		
		this._selectionColor = selectionColor;
	}
	
	public void setSelectedColor(int selectionColor) {
		this._selectionColor = selectionColor;
		// Redraws the rows so that visible own-message balloons pick up the new tint.
		this.notifyDataSetChanged();
	}
	
	@Override
	protected int _getItemTypeCount() {
		return MessageType.values().length;
	}

	@Override
	protected int _getItemType(EpisodeMessage message) {
		// Must agree with _getResource, so a recycled view of type MINE always holds the
		// chat_item_mine layout.
		return (this._isMine(message) ? MessageType.MINE.ordinal() : MessageType.OTHERS.ordinal());
	}

	@Override
	protected int _getResource(EpisodeMessage message) {
		return (this._isMine(message) ? R.layout.chat_item_mine : R.layout.chat_item_others);
	}

	@Override
	protected long _getItemId(EpisodeMessage message) {
		return message.getMessageId();
	}
	
	/**
	 * Reports ids as unstable even though _getItemId returns the message id.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	protected void _hydrateView(EpisodeMessage message, View view) {
		View baloonView = _getViewElementById(view, R.id.chat_item_baloon, View.class);
		View arrowView = _getViewElementById(view, R.id.chat_item_baloon_arrow, View.class);
		View actionsView = _getViewElementById(view, R.id.chat_item_actions, View.class);
		ImageView authorImage = _getViewElementById(view, R.id.chat_item_author_image, ImageView.class);
		TextView authorName = _getViewElementById(view, R.id.chat_item_author_name, TextView.class);
		TextView messageText = _getViewElementById(view, R.id.chat_item_message_text, TextView.class);
		TextView messageTimestamp = _getViewElementById(view, R.id.chat_item_message_time, TextView.class);
		ImageView statusImage = _getViewElementById(view, R.id.chat_item_status, ImageView.class);
		Button deleteButton = _getViewElementById(view, R.id.chat_item_delete_button, Button.class);
		Button retryButton = _getViewElementById(view, R.id.chat_item_retry_button, Button.class);
		
		// Set position in buttons, so we can access them in the click listener handler
		deleteButton.setTag(R.id.list_view_position, view.getTag(R.id.list_view_position));
		retryButton.setTag(R.id.list_view_position, view.getTag(R.id.list_view_position));

		// Define the message content
		authorName.setText(message.getAuthorFullname());
		messageText.setText(Emojione.shortnameToUnicode(message.getText(), true));
		messageTimestamp.setText(DateTimeFormatter.formatTimeAgo(view.getContext(), message.getCreatedAt().getTime()));
		
		// Load the message author image
		authorImage.setImageResource(R.drawable.common_user_placeholder);
		if(message.getAuthorImageUrl() != null) {
			ImageLoader.getInstance().displayImage(message.getAuthorImageUrl(), authorImage);
		}
		
		// Set background colors
		int color = (this._isMine(message) ? this._selectionColor : this._normalColor);
		// MULTIPLY multiplies the balloon drawable's pixels by the colour, keeping the drawable's
		// own shading.
		baloonView.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		arrowView.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		
		// Check if this message should display the action bar
		boolean canDelete = this._canDelete(message);
		boolean canRetry = this._canRetry(message);
		boolean hasActions = canDelete || canRetry;
		// The bar is shown only when some action exists and the "actionsVisible" metadata is true;
		// a missing key defaults to false.
		boolean actionsVisible = (hasActions && message.getMetadata("actionsVisible", Boolean.class, false));
		
		// Apply the action button event handlers only for the available actions
		deleteButton.setOnClickListener(canDelete ? DELETE_CLICK_HANDLER : null);
		deleteButton.setVisibility(canDelete ? View.VISIBLE : View.GONE);
		
		retryButton.setOnClickListener(canRetry ? RETRY_CLICK_HANDLER : null);
		retryButton.setVisibility(canRetry ? View.VISIBLE : View.GONE);
		
		actionsView.setVisibility(actionsVisible ? View.VISIBLE : View.GONE);
		
		// Set open/close actions event handlers
		view.setOnLongClickListener(hasActions ? OPEN_ACTIONS_HANDLER : null);
		view.setOnClickListener(CLOSE_ACTIONS_HANDLER);
		actionsView.setOnClickListener(CLOSE_ACTIONS_HANDLER);
		
		// Render message status
		boolean fullAlpha = !actionsVisible;
		switch (message.getMetadata("status", EpisodeMessage.Status.class)) {
		// Sending status
		case SENDING:
		case DELETING:
			fullAlpha = false;
			
			statusImage.setImageResource(R.drawable.spinner_white);
			statusImage.setVisibility(View.VISIBLE);
			break;
		
		// OK status
		case SEND_SUCCESS:
		case DELETE_SUCCESS:
			// Resource id 0 clears the image.
			statusImage.setImageResource(0);
			statusImage.setVisibility(View.GONE);
			break;
		
		// Error status
		case SEND_FAILURE:
			fullAlpha = false;
			
			statusImage.setImageResource(R.drawable.chat_icon_error);
			statusImage.setVisibility(View.VISIBLE);
			break;
		
		// Unlike SEND_FAILURE, a failed delete shows the error icon but leaves the alpha
		// unchanged.
		case DELETE_FAILURE:
			statusImage.setImageResource(R.drawable.chat_icon_error);
			statusImage.setVisibility(View.VISIBLE);
			break;
		}
		
		// Set the content alpha
		ViewUtil.applyAlphaToView(baloonView, fullAlpha ? 1.0f : 0.25f);
		ViewUtil.applyAlphaToView(arrowView, fullAlpha ? 1.0f : 0.25f);
	}
}
