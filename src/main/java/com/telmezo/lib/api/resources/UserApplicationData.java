package com.telmezo.lib.api.resources;

import android.graphics.Color;

import com.telmezo.lib.api.parser.ApiResponseJsonParser;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

/**
 * Settings of a store application: help address, skin and the show it presents.
 */
public class UserApplicationData extends Model {

	private static final long serialVersionUID = 1L;

	public static final ApiResponseJsonParser<UserApplicationData> PARSER = new ApiResponseJsonParser<UserApplicationData>() {
		@Override
		public UserApplicationData parse(JSONObject data) {
			return UserApplicationData.createFromJson(data);
		}
	};

	private final int _appId;
	private String _helpEmail;
	private int _skinSelectionColor;
	private Show _show;

	public UserApplicationData(int appId) {
		_appId = appId;
	}

	/**
	 * @return the support address, null when the app has none
	 */
	public String getHelpEmail() {
		return _helpEmail;
	}

	/**
	 * @return the ARGB colour that marks selected items
	 */
	public int getSkinSelectionColor() {
		return _skinSelectionColor;
	}

	public Show getShow() {
		return _show;
	}

	public static UserApplicationData createFromJson(JSONObject data) {
		if (data == null) {
			return null;
		}

		UserApplicationData app = null;

		try {
			app = new UserApplicationData(data.getInt("app_id"));
			app._helpEmail = data.isNull("help_email") ? null : data.getString("help_email");
			// "#RRGGBB"; an unreadable colour throws IllegalArgumentException
			app._skinSelectionColor = Color.parseColor(data.getString("skin_selection_color"));
			app._show = Show.createFromJson(data.optJSONObject("show"));
		} catch (JSONException e) {
			LoggerFactory.getLogger(UserApplicationData.class).error("Unable to parse application JSON: " + e.getMessage(), e);
			app = null;
		}

		return app;
	}
}
