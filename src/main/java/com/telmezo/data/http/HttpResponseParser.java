package com.telmezo.data.http;

import okhttp3.Headers;

/**
 * Turns a successful (2xx) response into its result.
 */
public interface HttpResponseParser<T> {
    T parse(Headers headers, String rawBody) throws Exception;
}
