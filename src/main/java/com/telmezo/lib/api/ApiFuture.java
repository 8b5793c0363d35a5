package com.telmezo.lib.api;

import com.telmezo.lib.async.AsyncFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * A running API request. Its callbacks are called, in the order they were added, on the request's
 * background thread; one added after the end is called at once. An aborted request calls none.
 */
public class ApiFuture<T> extends AsyncFuture {
	
	private final List<ApiCallback<? super T>> _callbacks = new ArrayList<ApiCallback<? super T>>();
	/** Set by ApiClient once the request is queued */
	volatile Future<?> _task;
	private boolean _finished;
	private boolean _aborted;
	private T _result;
	private ApiError _error;
	
	public ApiFuture<T> notify(ApiCallback<? super T> callback) {
		synchronized (this) {
			if(!_finished) {
				_callbacks.add(callback);
				return this;
			}
			if(_aborted) {
				return this;
			}
		}
		
		_call(callback);
		return this;
	}
	
	@Override
	public void abort() {
		synchronized (this) {
			if(_finished) {
				return;
			}
			_finished = _aborted = true;
			_callbacks.clear();
		}
		
		Future<?> task = _task;
		if(task != null) {
			task.cancel(true);
		}
		_setDone();
	}
	
	/**
	 * Ends the request with its result, or its error when not null. Ignored after an abort.
	 */
	void _complete(T result, ApiError error) {
		List<ApiCallback<? super T>> callbacks;
		
		synchronized (this) {
			if(_finished) {
				return;
			}
			_finished = true;
			_result = result;
			_error = error;
			callbacks = new ArrayList<ApiCallback<? super T>>(_callbacks);
			_callbacks.clear();
		}
		
		_setDone();
		for(ApiCallback<? super T> callback : callbacks) {
			_call(callback);
		}
	}
	
	private void _call(ApiCallback<? super T> callback) {
		if(_error != null) {
			callback.onFailure(_error);
		} else {
			callback.onSuccess(_result);
		}
	}
}
