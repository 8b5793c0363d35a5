package com.telmezo.lib.api;

import org.json.JSONObject;

/**
 * A failed API request: the HTTP status (0 when no response came) and a message.
 */
public class ApiError extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	private final int _statusCode;
	
	public ApiError(int statusCode, String message) {
		super(message);
		_statusCode = statusCode;
	}
	
	/**
	 * Error of a response with an error status. The message is the one of the body
	 * {"error": {"code": ..., "message": ...}}, or "HTTP <status>" for any other body.
	 */
	static ApiError createFromResponse(int statusCode, String body) {
		String message;
		try {
			message = new JSONObject(body).getJSONObject("error").getString("message");
		} catch(Exception e) {
			message = "HTTP " + statusCode;
		}
		return new ApiError(statusCode, message);
	}
	
	public int getStatusCode() {
		return _statusCode;
	}
	
	public boolean isClientError() {
		return _statusCode >= 400 && _statusCode < 500;
	}
	
	public boolean isUnauthorized() {
		return _statusCode == 401;
	}
}
