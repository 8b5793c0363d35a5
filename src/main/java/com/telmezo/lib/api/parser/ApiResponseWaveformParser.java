/*
 * Copies the points array into a double array of the same length and order. A missing "points" key
 * or a non-numeric entry throws JSONException; values are not checked against the 0 to 1 range.
 */
package com.telmezo.lib.api.parser;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses an episode waveform: {"points": [0.12, 0.5, ...]}, values from 0 to 1 in time order.
 */
public class ApiResponseWaveformParser implements ApiResponseParser<double[]> {
	
	@Override
	public double[] parse(int statusCode, Map<String, String> headers, String body) throws JSONException {
		JSONArray points = new JSONObject(body).getJSONArray("points");
		double[] values = new double[points.length()];
		
		for(int i = 0; i < values.length; i++) {
			values[i] = points.getDouble(i);
		}
		return values;
	}
}
