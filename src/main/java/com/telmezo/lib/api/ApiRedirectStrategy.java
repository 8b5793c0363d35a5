package com.telmezo.lib.api;

import com.telmezo.android.http.params.HttpParams;

/**
 * ApiClient follows redirects, unless the request's HttpParams set PARAM_DO_NOT_FOLLOW: the 3xx
 * response then goes to the parser (see ApiResponseRedirectParser).
 */
public class ApiRedirectStrategy {
	
	public static final String PARAM_DO_NOT_FOLLOW = "telmezo.redirect.do_not_follow";
	
	static boolean isFollowing(HttpParams params) {
		return params == null || !params.getBooleanParameter(PARAM_DO_NOT_FOLLOW, false);
	}
}
