package com.telmezo.lib.api;

/**
 * ApiCallback whose methods do nothing, so subclasses override only what they need.
 */
public abstract class ApiCallbackBase<T> implements ApiCallback<T> {
	
	@Override
	public void onSuccess(T result) {
	}
	
	@Override
	public void onFailure(ApiError error) {
	}
}
