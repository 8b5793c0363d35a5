package com.telmezo.data.parsers;

import com.telmezo.data.http.HttpError;
import com.telmezo.data.http.HttpErrorParser;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * OAuth2 error body (RFC 6749): {"error": "<code>", "error_description": "<text>"}; the message is
 * the description, or the code when there is none.
 */
public class ApiErrorOauthJsonParser {
    public static final HttpErrorParser PARSER = new HttpErrorParser() {
        @Override
        public HttpError parse(int status, Headers headers, String rawBody) throws Exception {
            JSONObject json = new JSONObject(rawBody);
            String error = json.getString("error");
            return new HttpError(status, json.isNull("error_description") ? error : json.getString("error_description"));
        }
    };
}
