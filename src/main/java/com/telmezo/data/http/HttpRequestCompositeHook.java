/*
 * Lets several hooks act as the one hook a request takes, so each of them can edit the request
 * before it is sent and see each HTTP error.
 */
package com.telmezo.data.http;

import okhttp3.Request;

/**
 * Runs each hook in the given order.
 */
public class HttpRequestCompositeHook implements HttpRequestHook {
    private final HttpRequestHook[] _hooks;

    public HttpRequestCompositeHook(HttpRequestHook... hooks) {
        _hooks = hooks;
    }

    @Override
    public void onPreExecute(Request.Builder requestBuilder) {
        // Later hooks see the changes earlier ones made to the same builder.
        for (HttpRequestHook hook : _hooks) {
            hook.onPreExecute(requestBuilder);
        }
    }

    @Override
    public void onHttpError(HttpError error) {
        for (HttpRequestHook hook : _hooks) {
            hook.onHttpError(error);
        }
    }
}
