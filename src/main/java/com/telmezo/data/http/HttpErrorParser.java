package com.telmezo.data.http;

import okhttp3.Headers;

/**
 * Turns a failed (non 2xx) response into its error.
 */
public interface HttpErrorParser {
    HttpError parse(int status, Headers headers, String rawBody) throws Exception;
}
