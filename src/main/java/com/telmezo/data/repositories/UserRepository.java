/*
 * Builds the two account requests against the API through the injected ApiClient: a POST to the
 * token route that exchanges a digest for an ApiToken, and a GET of the current user authorized
 * with such a token. Each method returns the Observable from ApiClient.request as is, so when the
 * request runs depends on ApiClient and the subscriber. getMe needs an ApiToken, like the one
 * authenticateWithApiV1 emits, so that call comes first.
 */
package com.telmezo.data.repositories;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseEntityParser;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.models.ApiApplication;
import com.telmezo.data.models.User;
import com.telmezo.data.parsers.ApiErrorOauthJsonParser;
import com.telmezo.data.parsers.ApiTokenJsonParser;
import com.telmezo.data.parsers.UserJsonParser;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.Observable;

import java.util.Map;

public class UserRepository {
    /**
     * Api client
     */
    private final ApiClient _api;

    /**
     * Api application
     */
    private final ApiApplication _apiApplication;

    /**
     * UserRepository constructor.
     */
    public UserRepository(ApiClient apiClient, ApiApplication apiApplication) {
        _api            = apiClient;
        _apiApplication = apiApplication;
    }

    /**
     * Authenticate user with API V1
     */
    public Observable<ApiToken> authenticateWithApiV1(String digest) {
        // mapStrings drops any pair whose value is null, so a null digest or client credential
        // leaves that field out of the body instead of sending it as text.
        Map<String, String> bodyParams = ObjectUtil.mapStrings(
            "client_id",     _apiApplication.getClientId(),
            "client_secret", _apiApplication.getClientSecret(),
            "grant_type",    "urn:telmezo:oauth2:grant-type:digest",
            "digest",        digest,
            "scope",         "basic telmezo"
        );

        // Success bodies are parsed by ApiTokenJsonParser, while error bodies from this route go
        // through the OAuth error parser.
        return _api.request(new ApiClient.RequestBuilder<ApiToken>()
            .post()
            .route("oauth_token")
            .bodyParams(bodyParams)
            .parser(ApiTokenJsonParser.PARSER)
            .errorParser(ApiErrorOauthJsonParser.PARSER)
        );
    }

    /**
     * Load me (authenticated user infos)
     */
    public Observable<User> getMe(ApiToken token) {
        // The response is read through ApiResponseEntityParser with the key user, and
        // UserJsonParser is applied to that entity; the token is attached through auth.
        return _api.request(new ApiClient.RequestBuilder<User>()
            .get()
            .route("me")
            .background(true)
            .parser(new ApiResponseEntityParser<>(UserJsonParser.PARSER, "user"))
            .auth(token)
        );
    }
}
