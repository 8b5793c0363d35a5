package com.telmezo.data.http;

import java.util.Map;

public interface HttpRouting {
    /**
     * The URL of the named route filled with the params, or null for an unknown route.
     */
    String route(String route, Map<String, String> params);
}
