package com.telmezo.data.http;

import okhttp3.Request;

public interface HttpRequestHook {
    /**
     * Called before sending, e.g. to add headers.
     */
    void onPreExecute(Request.Builder requestBuilder);

    /**
     * Called when the response has a non 2xx status.
     */
    void onHttpError(HttpError error);
}
