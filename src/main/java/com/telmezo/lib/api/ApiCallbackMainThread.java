package com.telmezo.lib.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands each call on to the wrapped callback on the main looper.
 */
public class ApiCallbackMainThread<T> implements ApiCallback<T> {
	
	private final ApiCallback<T> _callback;
	private final Handler _handler = new Handler(Looper.getMainLooper());
	
	public ApiCallbackMainThread(ApiCallback<T> callback) {
		_callback = callback;
	}
	
	@Override
	public void onSuccess(final T result) {
		_handler.post(new Runnable() {
			@Override
			public void run() {
				_callback.onSuccess(result);
			}
		});
	}
	
	@Override
	public void onFailure(final ApiError error) {
		_handler.post(new Runnable() {
			@Override
			public void run() {
				_callback.onFailure(error);
			}
		});
	}
}
