package com.telmezo.lib.util;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONUtil {

	/**
	 * @throws JSONException when an element is not a string
	 */
	public static String[] getStringArrayFromJSONArray(JSONArray array) throws JSONException {
		String[] strings = new String[array.length()];

		for (int i = 0; i < strings.length; i++) {
			strings[i] = array.getString(i);
		}

		return strings;
	}
}
