package com.telmezo.lib.api.resources;

import com.telmezo.lib.api.parser.ApiResponseJsonParser;
import com.telmezo.lib.util.DateUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

public class Episode extends Model {

	private static final long serialVersionUID = 1L;

	/**
	 * Adapts createFromJson to ApiResponseJsonParser so the list, page and entity parsers can
	 * build episodes.
	 */
	public static final ApiResponseJsonParser<Episode> PARSER = new ApiResponseJsonParser<Episode>() {
		@Override
		public Episode parse(JSONObject data) {
			return Episode.createFromJson(data);
		}
	};

	private final int _episodeId;
	private int _userId;
	private String _title;
	private boolean _live;
	private Date _publishedAt;
	/**
	 * Milliseconds, converted in createFromJson from the API's seconds; for example, a length of
	 * 90 is stored as 90000.
	 */
	private long _length;
	private EpisodeStatistics _stats;

	public Episode(int episodeId) {
		_episodeId = episodeId;
	}

	public int getEpisodeId() {
		return _episodeId;
	}

	/**
	 * @return the id of the episode's author
	 */
	public int getUserId() {
		return _userId;
	}

	public String getTitle() {
		return _title;
	}

	public boolean isLive() {
		return _live;
	}

	public Date getPublishedAt() {
		return _publishedAt;
	}

	/**
	 * @return the duration of the episode in milliseconds
	 */
	public long getLength() {
		return _length;
	}

	public EpisodeStatistics getStatistics() {
		return _stats;
	}

	/**
	 * @return the Episode, null for null data or on a parse failure
	 */
	public static Episode createFromJson(JSONObject data) {
		if (data == null) {
			return null;
		}

		Episode episode = null;

		try {
			// getInt throws when episode_id is missing, so no episode is built without an id; the
			// other fields fall back to 0, false or null.
			episode = new Episode(data.getInt("episode_id"));
			episode._userId = data.optInt("user_id");
			episode._title = data.isNull("title") ? null : data.getString("title");
			episode._live = data.optBoolean("is_live");
			episode._publishedAt = data.isNull("published_at") ? null : DateUtil.parseISODateTimeUTC(data.getString("published_at"));
			// The API gives the length in seconds
			episode._length = data.optLong("length") * 1000;
			// optJSONObject gives null when "stats" is missing or is not an object.
			episode._stats = EpisodeStatistics.createFromJson(data.optJSONObject("stats"));
		} catch (JSONException e) {
			LoggerFactory.getLogger(Episode.class).error("Unable to parse episode JSON: " + e.getMessage(), e);
			// The partly filled episode is dropped, so callers get null, never a half-built
			// episode.
			episode = null;
		}

		return episode;
	}
}
