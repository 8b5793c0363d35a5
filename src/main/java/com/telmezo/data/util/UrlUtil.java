package com.telmezo.data.util;

import android.net.Uri;

import java.util.Map;

public class UrlUtil {
    /**
     * Fill the ":name:" placeholders of the template with the encoded params of that name; the
     * other params are appended as the query string.
     */
    public static String buildUrl(String template, Map<String, String> params) {
        String url = template;
        StringBuilder query = new StringBuilder();

        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                String placeholder = ":" + param.getKey() + ":";

                if (url.contains(placeholder)) {
                    url = url.replace(placeholder, Uri.encode(param.getValue()));
                } else {
                    query.append(query.length() > 0 ? "&" : "").append(Uri.encode(param.getKey())).append('=').append(Uri.encode(param.getValue()));
                }
            }
        }

        return (query.length() > 0) ? url + (url.contains("?") ? "&" : "?") + query : url;
    }
}
