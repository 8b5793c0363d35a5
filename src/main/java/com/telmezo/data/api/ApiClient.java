/*
 * Sends requests to the v2 API. A caller fills a RequestBuilder with a method, a route name, body
 * params, parsers, an optional token and a background flag; request() then wraps four header hooks
 * into one composite hook and passes an HttpClient request to HttpClient, which resolves route
 * names through ApiRouting and returns an Observable. When the builder has no token, the
 * client-wide token from setApiToken is used. On an unauthenticated HTTP error the OAuth hook
 * publishes an auth invalidation event, but only if the token that request used is still the
 * client's current token.
 */
package com.telmezo.data.api;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthInvalidationEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.http.HttpClient;
import com.telmezo.data.http.HttpError;
import com.telmezo.data.http.HttpErrorParser;
import com.telmezo.data.http.HttpRequestCompositeHook;
import com.telmezo.data.http.HttpRequestHook;
import com.telmezo.data.http.HttpResponseParser;
import com.telmezo.data.locale.LocaleService;
import com.telmezo.data.parsers.ApiErrorJsonParser;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Telmezo API v2 HTTP client.
 */
public class ApiClient {
    private static Logger LOGGER = LoggerFactory.getLogger(ApiClient.class);

    /**
     * Not final: setApiToken replaces it, and it is read both when a request's hooks are built and
     * again when an error comes back.
     */
    private ApiToken _apiToken;
    private final EventBus _bus;
    private String _apiAppId;
    private final LocaleService _locale;
    private final HttpClient _http;
    private final ApiRouting _routing;

    /**
     * A fluent builder where each setter returns this; request() reads its fields directly.
     */
    public static class RequestBuilder<T> {
        private String _route;
        private Map<String,String> _bodyParams;
        private Map<String,String> _urlParams;
        private HttpResponseParser<T> _parser;
        private HttpErrorParser _errorParser;
        /**
         * Defaults to false, which sends "interaction=fg".
         */
        private boolean _background;
        /**
         * Optional per-request token; when null the client's current token is used.
         */
        private ApiToken _token;
        /**
         * Stays null unless get() or post() is called.
         */
        private String _method;

        public RequestBuilder<T> auth(ApiToken token) {
            _token = token;
            return this;
        }

        public RequestBuilder<T> get() {
            _method = "GET";
            return this;
        }

        public RequestBuilder<T> post() {
            _method = "POST";
            return this;
        }

        /**
         * A route name looked up in ApiRouting's table, not a path; an unknown name resolves to
         * null there.
         */
        public RequestBuilder<T> route(String route) {
            _route = route;
            return this;
        }

        public RequestBuilder<T> bodyParams(Map<String,String> params) {
            _bodyParams = params;
            return this;
        }

        public RequestBuilder<T> parser(HttpResponseParser<T> parser) {
            _parser = parser;
            return this;
        }

        public RequestBuilder<T> errorParser(HttpErrorParser parser) {
            _errorParser = parser;
            return this;
        }

        /**
         * Selects "interaction=bg" or "interaction=fg" in the X-Telmezo-Client header.
         */
        public RequestBuilder<T> background(boolean background) {
            _background = background;
            return this;
        }
    }

    /**
     * The API Authentication Hook.
     */
    private class ApiOAuthHook implements HttpRequestHook {
        /**
         * The token captured when the request was built, kept so a later error can be checked
         * against the client's current token.
         */
        private final ApiToken _token;

        public ApiOAuthHook(ApiToken token) {
            _token = token;
        }

        /**
         * Before making a request.
         */
        @Override
        public void onPreExecute(Request.Builder requestBuilder) {
            // Both the token and its access token must be non-null; otherwise the request goes out
            // with no Authorization header.
            if (_token != null && _token.getAccessToken() != null) {
                requestBuilder.addHeader("Authorization", "Bearer " + _token.getAccessToken());
            }
        }

        /**
         * When HTTP error occurs.
         */
        @Override
        public void onHttpError(HttpError error) {
            // If it's an unauthenticated error, let's invalidate authentication
            if (error.isUnauthenticatedError() && ObjectUtil.safeEquals(_token, _apiToken)) {
                // Published only when the token this request used still equals the client's
                // current token, so a 401 from a request made with an older or per-request token
                // does not invalidate the token now in use.
                _bus.publish(EventQueues.AUTH_INVALIDATION, AuthInvalidationEvent.create());
            }
        }
    }

    /**
     * The API App ID Authentication Hook.
     */
    private class ApiAppIdHook implements HttpRequestHook {
        private String _appId;

        public ApiAppIdHook(String appId) {
            _appId = appId;
        }

        /**
         * Before making a request.
         */
        @Override
        public void onPreExecute(Request.Builder requestBuilder) {
            // A null app ID leaves the header out.
            if (_appId != null) {
                requestBuilder.addHeader("X-Telmezo-App", _appId);
            }
        }

        /**
         * When HTTP error occurs.
         */
        @Override
        public void onHttpError(HttpError error) {
        }
    }

    /**
     * The API Culture Hook.
     */
    private class ApiCultureHook implements HttpRequestHook {
        private String _culture;

        public ApiCultureHook(String culture) {
            _culture = culture;
        }

        /**
         * Before making a request.
         */
        @Override
        public void onPreExecute(Request.Builder requestBuilder) {
            // The culture is read from LocaleService each time a request is built, so a locale
            // change applies to the next request.
            if (_culture != null) {
                requestBuilder.addHeader("X-Telmezo-Culture", _culture);
            }
        }

        /**
         * When HTTP error occurs.
         */
        @Override
        public void onHttpError(HttpError error) {
        }
    }

    /**
     * Unlike the other hooks, this one adds its header on every request.
     */
    private class ApiBackgroundCallHook implements HttpRequestHook {
        private boolean _isBackground;

        public ApiBackgroundCallHook(boolean background) {
            _isBackground = background;
        }

        @Override
        public void onPreExecute(Request.Builder requestBuilder) {
            // For example, background(true) gives "X-Telmezo-Client: interaction=bg".
            requestBuilder.addHeader("X-Telmezo-Client", "interaction=" + (_isBackground ? "bg" : "fg"));
        }

        @Override
        public void onHttpError(HttpError error) {
        }
    }

    /**
     * Create a new API client.
     */
    public ApiClient(OkHttpClient http, String baseUrl, String userAgent, String appId, LocaleService locale, EventBus bus) {
        // The same routing instance is handed to HttpClient, which turns route names into URLs.
        _routing = new ApiRouting(baseUrl);
        _http = new HttpClient(http, _routing, userAgent);
        _bus = bus;
        _apiAppId = appId;
        _locale = locale;
    }

    /**
     * Set the API token to use.
     */
    public void setApiToken(ApiToken token) {
        // Affects only requests built afterwards; hooks already created keep the token they
        // captured.
        _apiToken = token;
    }

    /**
     * Execute a request.
     */
    public <T> Observable<T> request(RequestBuilder<T> builder) {
        // Compose request hooks
        HttpRequestHook hook = new HttpRequestCompositeHook(
            new ApiBackgroundCallHook(builder._background),
            new ApiAppIdHook(_apiAppId),
            new ApiCultureHook(_locale.getCulture()),
            new ApiOAuthHook(builder._token != null ? builder._token : _apiToken)
        );

        // Build HTTP client request
        HttpClient.RequestBuilder<T> request = new HttpClient.RequestBuilder<T>()
                .method(builder._method)
                .route(builder._route)
                .urlParams(builder._urlParams)
                .bodyParams(builder._bodyParams)
                .parser(builder._parser)
                .errorParser(builder._errorParser != null ? builder._errorParser : ApiErrorJsonParser.PARSER)
                .hook(hook);

        // The hooks are composed in the order background, app ID, culture, OAuth. The error parser
        // falls back to ApiErrorJsonParser.PARSER when the builder has none, and HttpClient's
        // Observable is returned as it is.
        return _http.request(request);
    }
}
