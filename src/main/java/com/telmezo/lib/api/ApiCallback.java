package com.telmezo.lib.api;

import com.telmezo.lib.async.AsyncCallback;

/**
 * Result of an API request.
 */
public interface ApiCallback<T> extends AsyncCallback<T, ApiError> {
	
}
