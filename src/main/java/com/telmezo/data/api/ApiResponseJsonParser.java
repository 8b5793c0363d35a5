package com.telmezo.data.api;

import com.telmezo.data.http.HttpResponseParser;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser of an API response whose body is a JSON object.
 */
public abstract class ApiResponseJsonParser<T> implements HttpResponseParser<T> {
    @Override
    public T parse(Headers headers, String rawBody) throws Exception {
        return parse(new JSONObject(rawBody));
    }

    public abstract T parse(JSONObject json) throws JSONException;
}
