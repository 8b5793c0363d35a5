package com.telmezo.lib.api;

import com.telmezo.lib.async.AsyncCallbackBase;

/**
 * ApiCallback whose methods do nothing, so subclasses override only what they need.
 */
public abstract class ApiCallbackBase<T> extends AsyncCallbackBase<T, ApiError> implements ApiCallback<T> {
}
