/*
 * Tracks the futures currently registered with a group so they can be aborted together, and
 * forwards each register and done event to an optional callback.
 */
package com.telmezo.lib.async;

import com.telmezo.lib.util.SafeCollection;

public class AsyncFutureGroup {
	
	/*
	 * Attributes
	 */
	private final AsyncFutureGroupCallback _callback;
	private final SafeCollection<AsyncFuture> _futures;
	
	/*
	 * Constructor
	 */
	public AsyncFutureGroup() {
		this(null);
	}
	
	public AsyncFutureGroup(AsyncFutureGroupCallback callback) {
		_callback = callback;
		_futures = new SafeCollection<AsyncFuture>();
	}
	
	/*
	 * Public APIs
	 */
	public void abort() {
		// Aborts only the futures that have registered and not yet reported done.
		for (AsyncFuture future : _futures) {
			future.abort();
		}
	}
	
	/*
	 * Package APIs
	 */
	void onRegister(AsyncFuture future) {
		_futures.add(future);
		
		if (_callback != null) {
			_callback.onRegister(future);
		}
	}
	
	void onDone(AsyncFuture future) {
		_futures.remove(future);
		
		if (_callback != null) {
			_callback.onDone(future);
		}
	}
}
