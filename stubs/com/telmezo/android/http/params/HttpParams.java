package com.telmezo.android.http.params;

/**
 * Stand-in for the maker's repackaged HTTP library request parameters: the boolean settings a
 * request carries (such as ApiRedirectStrategy.PARAM_DO_NOT_FOLLOW), read by the API client.
 */
public interface HttpParams {
	
	public HttpParams setBooleanParameter(String name, boolean value);
	
	public boolean getBooleanParameter(String name, boolean defaultValue);
	
}
