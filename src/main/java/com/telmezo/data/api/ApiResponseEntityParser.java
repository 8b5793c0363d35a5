package com.telmezo.data.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the entity held under a key of the response: {"<key>": { ... }}.
 */
public class ApiResponseEntityParser<T> extends ApiResponseJsonParser<T> {
    private final ApiResponseJsonParser<T> _parser;
    private final String _key;

    public ApiResponseEntityParser(ApiResponseJsonParser<T> parser, String key) {
        _parser = parser;
        _key = key;
    }

    @Override
    public T parse(JSONObject json) throws JSONException {
        return _parser.parse(json.getJSONObject(_key));
    }
}
