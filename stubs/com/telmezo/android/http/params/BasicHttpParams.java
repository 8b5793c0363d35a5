package com.telmezo.android.http.params;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's repackaged HTTP library parameters: HttpParams kept in a map. Own code
 * rather than Apache's BasicHttpParams, whose HttpParams interface android-all also carries.
 */
public class BasicHttpParams implements HttpParams {
	
	private final Map<String, Object> _params = new HashMap<String, Object>();
	
	@Override
	public HttpParams setBooleanParameter(String name, boolean value) {
		_params.put(name, value);
		return this;
	}
	
	@Override
	public boolean getBooleanParameter(String name, boolean defaultValue) {
		Object value = _params.get(name);
		return value != null ? (Boolean) value : defaultValue;
	}
}
