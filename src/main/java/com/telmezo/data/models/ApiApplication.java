package com.telmezo.data.models;

/**
 * OAuth2 client credentials of this app on the API v2.
 */
public class ApiApplication {
    private final String _clientId;
    private final String _clientSecret;

    public ApiApplication(String clientId, String clientSecret) {
        _clientId = clientId;
        _clientSecret = clientSecret;
    }

    public String getClientId() {
        return _clientId;
    }

    public String getClientSecret() {
        return _clientSecret;
    }
}
