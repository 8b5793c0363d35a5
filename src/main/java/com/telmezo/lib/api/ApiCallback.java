package com.telmezo.lib.api;

/**
 * Result of an API request.
 */
public interface ApiCallback<T> {
	
	public void onSuccess(T result);
	public void onFailure(ApiError error);
	
}
