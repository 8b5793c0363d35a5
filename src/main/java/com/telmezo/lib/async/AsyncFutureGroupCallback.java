/*
 * Receives the register and done events that a future group forwards.
 */
package com.telmezo.lib.async;

public interface AsyncFutureGroupCallback {
	
	/*
	 * Callbacks
	 */
	public void onRegister(AsyncFuture future);
	public void onDone(AsyncFuture future);
	
}
