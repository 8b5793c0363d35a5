package com.telmezo.data.http;

import io.reactivex.Observable;

import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs routed requests with OkHttp and parses their responses.
 */
public class HttpClient {
    private final OkHttpClient _http;
    private final HttpRouting _routing;
    private final String _userAgent;

    public static class RequestBuilder<T> {
        private String _method;
        private String _route;
        private Map<String, String> _urlParams;
        private Map<String, String> _bodyParams;
        private HttpResponseParser<T> _parser;
        private HttpErrorParser _errorParser;
        private HttpRequestHook _hook;

        public RequestBuilder<T> method(String method) {
            _method = method;
            return this;
        }

        public RequestBuilder<T> route(String route) {
            _route = route;
            return this;
        }

        /**
         * Fill the route placeholders; the others go to the query string.
         */
        public RequestBuilder<T> urlParams(Map<String, String> params) {
            _urlParams = params;
            return this;
        }

        /**
         * Sent as a form body by the methods that carry one.
         */
        public RequestBuilder<T> bodyParams(Map<String, String> params) {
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

        public RequestBuilder<T> hook(HttpRequestHook hook) {
            _hook = hook;
            return this;
        }
    }

    public HttpClient(OkHttpClient http, HttpRouting routing, String userAgent) {
        _http = http;
        _routing = routing;
        _userAgent = userAgent;
    }

    /**
     * A cold observable: each subscription sends the request once and emits the parsed result,
     * or fails with the IOException of the call, the HttpError of a non 2xx status or the
     * parser's exception.
     */
    public <T> Observable<T> request(final RequestBuilder<T> builder) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return _execute(builder);
            }
        });
    }

    private <T> T _execute(RequestBuilder<T> builder) throws Exception {
        // GET carries no body
        boolean hasBody = !"GET".equals(builder._method);
        FormBody.Builder form = new FormBody.Builder();
        if (builder._bodyParams != null) {
            for (Map.Entry<String, String> param : builder._bodyParams.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
        }

        Request.Builder request = new Request.Builder()
            .url(_routing.route(builder._route, builder._urlParams))
            .method(builder._method, hasBody ? form.build() : null)
            .header("User-Agent", _userAgent);

        builder._hook.onPreExecute(request);

        try (Response response = _http.newCall(request.build()).execute()) {
            String body = response.body().string();

            if (response.isSuccessful()) {
                return builder._parser.parse(response.headers(), body);
            }

            // A body the error parser can't read still gives an error with the status.
            HttpError error;
            try {
                error = builder._errorParser.parse(response.code(), response.headers(), body);
            } catch (Exception e) {
                error = new HttpError(response.code(), response.message());
            }

            builder._hook.onHttpError(error);
            throw error;
        }
    }
}
