package com.telmezo.lib.async;

/**
 * AsyncCallback whose methods do nothing, so subclasses override only what they need.
 */
public abstract class AsyncCallbackBase<T, E> implements AsyncCallback<T, E> {
	
	@Override
	public void onSuccess(T result) {
	}
	
	@Override
	public void onFailure(E error) {
	}
}
