package com.telmezo.lib.api.resources;

import com.telmezo.lib.api.parser.ApiResponseJsonParser;
import com.telmezo.lib.util.DateUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

/**
 * A chat message of an episode. Its delivery state is kept in the "status" metadata. A message
 * written here has a local ID (and message ID 0) until the API has stored it; the API echoes the
 * local ID, so both copies are equal.
 */
public class EpisodeMessage extends Model {

	private static final long serialVersionUID = 1L;

	public enum Status {
		SENDING,
		SEND_SUCCESS,
		SEND_FAILURE,
		DELETING,
		DELETE_SUCCESS,
		DELETE_FAILURE
	}

	public static final ApiResponseJsonParser<EpisodeMessage> PARSER = new ApiResponseJsonParser<EpisodeMessage>() {
		@Override
		public EpisodeMessage parse(JSONObject data) {
			return EpisodeMessage.createFromJson(data);
		}
	};

	private final int _messageId;
	private final String _localId;
	private final int _episodeId;
	private int _authorId;
	private String _authorFullname;
	private String _authorImageUrl;
	private String _text;
	private Date _createdAt;

	private EpisodeMessage(int messageId, String localId, int episodeId) {
		_messageId = messageId;
		_localId = localId;
		_episodeId = episodeId;
	}

	/**
	 * A message written by author, not sent yet.
	 */
	public EpisodeMessage(int episodeId, String localId, User author, String text) {
		this(0, localId, episodeId);

		_authorId = author.getUserId();
		_authorFullname = author.getFullname();
		_authorImageUrl = author.getImage() != null ? author.getImage().getBestUrl() : null;
		_text = text;
		_createdAt = new Date();
		setMetadata("status", Status.SENDING);
	}

	public int getMessageId() {
		return _messageId;
	}

	public String getLocalId() {
		return _localId;
	}

	public int getEpisodeId() {
		return _episodeId;
	}

	public int getAuthorId() {
		return _authorId;
	}

	public String getAuthorFullname() {
		return _authorFullname;
	}

	public String getAuthorImageUrl() {
		return _authorImageUrl;
	}

	public String getText() {
		return _text;
	}

	public Date getCreatedAt() {
		return _createdAt;
	}

	/**
	 * Same local ID when both have one, otherwise same message ID.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof EpisodeMessage)) {
			return false;
		}

		EpisodeMessage other = (EpisodeMessage) o;

		return (_localId != null && other._localId != null) ? _localId.equals(other._localId) : _messageId == other._messageId;
	}

	/**
	 * Equal messages belong to the same episode.
	 */
	@Override
	public int hashCode() {
		return _episodeId;
	}

	/**
	 * A message read from the API has been sent, so its status is SEND_SUCCESS.
	 *
	 * @return the message, null for null data or on a parse failure
	 */
	public static EpisodeMessage createFromJson(JSONObject data) {
		if (data == null) {
			return null;
		}

		EpisodeMessage message = null;

		try {
			JSONObject author = data.getJSONObject("author");
			Image image = Image.createFromJson(author.optJSONObject("image"));

			message = new EpisodeMessage(data.getInt("message_id"), data.isNull("local_id") ? null : data.getString("local_id"), data.getInt("episode_id"));
			message._authorId = author.getInt("user_id");
			message._authorFullname = author.isNull("fullname") ? null : author.getString("fullname");
			message._authorImageUrl = image != null ? image.getBestUrl() : null;
			message._text = data.getString("text");
			message._createdAt = DateUtil.parseISODateTimeUTC(data.getString("created_at"));
			message.setMetadata("status", Status.SEND_SUCCESS);
		} catch (JSONException e) {
			LoggerFactory.getLogger(EpisodeMessage.class).error("Unable to parse episode message JSON: " + e.getMessage(), e);
			message = null;
		}

		return message;
	}
}
