/*
 * Wraps one token string, which can be built directly or from JSON through createFromJson and
 * PARSER. ApiManager's Google login and signup send only this string.
 */
package com.telmezo.lib.api.resources;

import com.telmezo.lib.api.parser.ApiResponseJsonParser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

public class GoogleAuthToken extends Model implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public static final ApiResponseJsonParser<GoogleAuthToken> PARSER = new ApiResponseJsonParser<GoogleAuthToken>() {
		@Override
		public GoogleAuthToken parse(JSONObject json) {
			return GoogleAuthToken.createFromJson(json);
		}
	};

    private String _token;

	public GoogleAuthToken(String token) {
		_token = token;		
	}

    public String getToken() {
        return _token;
    }

	public static GoogleAuthToken createFromJson(JSONObject json) {
		GoogleAuthToken auth = null;
		
		try {
			if(json != null) {
				// A null json returns null without logging. A missing "token" key makes getString
				// throw, which is logged and also returns null.
				auth = new GoogleAuthToken(json.getString("token"));
			}
			
		} catch(JSONException ex) {
			LoggerFactory.getLogger(GoogleAuthToken.class).error("Unable to parse google auth token JSON: " + ex.getMessage(), ex);
		}
		
		return auth;
	}

	
}
