/*
 * Lets a caller on a worker thread deliver results to a callback that must run on the main thread,
 * by posting one Runnable per call.
 */
package com.telmezo.lib.async;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands each call on to the wrapped callback on the main looper.
 */
public class AsyncCallbackMainThread<T, E> implements AsyncCallback<T, E> {
	
	private final AsyncCallback<T, E> _callback;
	/**
	 * Bound to the main looper rather than the creating thread's, so the wrapper can be built on
	 * any thread.
	 */
	private final Handler _handler = new Handler(Looper.getMainLooper());
	
	public AsyncCallbackMainThread(AsyncCallback<T, E> callback) {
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
	public void onFailure(final E error) {
		_handler.post(new Runnable() {
			@Override
			public void run() {
				_callback.onFailure(error);
			}
		});
	}
}
