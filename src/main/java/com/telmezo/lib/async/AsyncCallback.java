package com.telmezo.lib.async;

/**
 * Result of an asynchronous task: a value or an error of type E.
 */
public interface AsyncCallback<T, E> {
	
	public void onSuccess(T result);
	public void onFailure(E error);
	
}
