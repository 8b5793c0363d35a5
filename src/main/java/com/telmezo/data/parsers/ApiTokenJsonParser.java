/*
 * Converts the token JSON returned by the API into an ApiToken. DECODER maps the fields, and
 * PARSER turns a raw HTTP body into a JSONObject and passes it to DECODER. access_token is
 * required; the other fields are optional.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.http.HttpResponseParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiTokenJsonParser {
    public static final JsonEncoder<ApiToken> ENCODER = new JsonEncoder<ApiToken>() {};
    
    public static final JsonDecoder<ApiToken> DECODER = new JsonDecoder<ApiToken>() {
        @Override
        public ApiToken decode(JSONObject json) throws JSONException {
            ApiToken result = null;
            // A null object yields a null token rather than an exception.
            if (json != null) {
                try {
                    // getString throws when access_token is absent, which stops parsing. The
                    // optional fields use isNull, which is true for both missing keys and JSON
                    // null, so {"access_token":"x"} gives a token with the other four fields null.
                    // Each setter returns the token, which lets the calls chain.
                    result = new ApiToken(json.getString("access_token"))
                            .setTokenType((!json.isNull("token_type")) ? json.getString("token_type") : null)
                            .setExpiresIn((!json.isNull("expires_in")) ? json.getLong("expires_in") : null)
                            .setScope((!json.isNull("scope")) ? json.getString("scope") : null)
                            .setRefreshToken((!json.isNull("refresh_token")) ? json.getString("refresh_token") : null);
                }
                catch (JSONException e) {
                    // Only the original message is kept; the cause is not attached.
                    throw new JSONException("Unable to parse API JSON token data: " + e.getMessage());
                }
            }
            
            return result;
        }
    };
    
    public static final HttpResponseParser<ApiToken> PARSER = new HttpResponseParser<ApiToken>() {
        @Override
        public ApiToken parse(Headers headers, String rawBody) throws Exception {
            try {
                // Headers are ignored and only the body is read; a body that is not a JSON object
                // raises JSONException here.
                return DECODER.decode(new JSONObject(rawBody));
            }
            catch (JSONException e) {
                throw new JSONException("Unable to parse API JSON token data: " + e.getMessage());
            }
        }
    };
}
