/*
 * Holds the access token, fixed at construction, and the optional type, lifetime, scope and
 * refresh token, which are set afterwards through chained setters that return this same instance.
 * Only the access token has a getter.
 */
package com.telmezo.data.api;

import java.io.Serializable;

/**
 * OAuth2 access token of the API v2. Stored serialized by UserManager.
 */
public class ApiToken implements Serializable {
    /**
     * Kept fixed so tokens already stored still deserialize while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private final String _accessToken;
    private String _tokenType;
    private Long _expiresIn;
    private String _scope;
    private String _refreshToken;

    public ApiToken(String accessToken) {
        _accessToken = accessToken;
    }

    public String getAccessToken() {
        return _accessToken;
    }

    public ApiToken setTokenType(String tokenType) {
        _tokenType = tokenType;
        return this;
    }

    public ApiToken setExpiresIn(Long expiresIn) {
        _expiresIn = expiresIn;
        return this;
    }

    public ApiToken setScope(String scope) {
        _scope = scope;
        return this;
    }

    public ApiToken setRefreshToken(String refreshToken) {
        _refreshToken = refreshToken;
        return this;
    }
}
