/*
 * Holds one server flag, enabled, built from JSON by createFromJson and exposed as PARSER so
 * response parsers can create instances.
 */
package com.telmezo.lib.api.resources;

import com.telmezo.lib.api.parser.ApiResponseJsonParser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

public class EpidemicSound extends Model implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public static final ApiResponseJsonParser<EpidemicSound> PARSER = new ApiResponseJsonParser<EpidemicSound>() {
		@Override
		public EpidemicSound parse(JSONObject json) {
			return EpidemicSound.createFromJson(json);
		}
	};
	
	private boolean _enabled = false;

	public boolean isEnabled() {
		return _enabled;
	}
	
	public static EpidemicSound createFromJson(JSONObject json) {
		if(json == null) return null;

		EpidemicSound instance = null;
		
		try {
			instance = new EpidemicSound();
			// A missing or JSON-null "enabled" gives false. A value that getBoolean rejects
			// throws, and the catch then logs the error and returns null instead of an instance.
			instance._enabled = !json.isNull("enabled") ? json.getBoolean("enabled") : false;
						
		} catch(JSONException ex) {
			LoggerFactory.getLogger(Category.class).error("Unable to parse EpidemicSound JSON: " + ex.getMessage(), ex);
			instance = null;
		}
		
		return instance;
	}
	
}
