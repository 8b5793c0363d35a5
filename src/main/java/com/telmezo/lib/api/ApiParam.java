package com.telmezo.lib.api;

import java.util.AbstractMap;

/**
 * A request parameter: its name and value (sent as String.valueOf(value)).
 */
public class ApiParam extends AbstractMap.SimpleEntry<String, Object> {
	
	private static final long serialVersionUID = 1L;
	
	public ApiParam(String name, Object value) {
		super(name, value);
	}
}
