/*
 * Turns an API v2 error body into an HttpError that carries the response status and the nested
 * error message.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.http.HttpError;
import com.telmezo.data.http.HttpErrorParser;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * API v2 error body: {"error": {"code": <int>, "message": "<text>"}}.
 */
public class ApiErrorJsonParser {
    public static final HttpErrorParser PARSER = new HttpErrorParser() {
        @Override
        public HttpError parse(int status, Headers headers, String rawBody) throws Exception {
            // A body without "error" or "message" makes the parser throw a JSONException; the
            // "code" field is never read.
            return new HttpError(status, new JSONObject(rawBody).getJSONObject("error").getString("message"));
        }
    };
}
