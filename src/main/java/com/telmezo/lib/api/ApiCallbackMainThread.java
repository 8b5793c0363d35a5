package com.telmezo.lib.api;

import com.telmezo.lib.async.AsyncCallbackMainThread;

/**
 * Hands each call on to the wrapped callback on the main looper.
 */
public class ApiCallbackMainThread<T> extends AsyncCallbackMainThread<T, ApiError> implements ApiCallback<T> {
	
	public ApiCallbackMainThread(ApiCallback<T> callback) {
		super(callback);
	}
}
