package com.telmezo.data.http;

/**
 * A response with a non 2xx status and the message the server gave.
 */
public class HttpError extends Exception {
    private final int _status;

    public HttpError(int status, String message) {
        super(message);
        _status = status;
    }

    public int getStatus() {
        return _status;
    }

    public boolean isUnauthenticatedError() {
        return _status == 401;
    }
}
