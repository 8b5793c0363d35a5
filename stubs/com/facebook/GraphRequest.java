/*
 * Stand-in for the Facebook SDK's GraphRequest (not the real SDK): answers the "me" request for the
 * user of the access token with the requested fields among id (the token's user id) and name
 * (system property facebook.stub.name). Like the SDK's, answers come on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken _accessToken;
	private final GraphJSONObjectCallback _callback;
	private Bundle _parameters;

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		_accessToken = accessToken;
		_callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	public void setParameters(Bundle parameters) {
		_parameters = parameters;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				GraphResponse response = _execute();

				_callback.onCompleted(response.getJSONObject(), response);
			}
		});
	}

	private GraphResponse _execute() {
		try {
			JSONObject me = new JSONObject();

			for(String field : _parameters.getString("fields").split(",")) {
				if(field.equals("id")) {
					me.put("id", _accessToken.getUserId());
				} else if(field.equals("name")) {
					me.put("name", System.getProperty("facebook.stub.name", "Nina Newfan"));
				}
			}
			return new GraphResponse(me, null);
		} catch(JSONException e) {
			return new GraphResponse(null, new FacebookException(e.getMessage()));
		}
	}
}
