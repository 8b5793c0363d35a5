package com.telmezo.lib.managers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of the managers, one instance per type, filled by the application start.
 */
public class Managers {
	
	private static final Map<Class<?>, Object> _MANAGERS = new ConcurrentHashMap<Class<?>, Object>();
	
	/**
	 * @return the manager registered for type, null if none is
	 */
	public static <T> T getManager(Class<T> type) {
		return type.cast(_MANAGERS.get(type));
	}
	
	/**
	 * Replaces any manager registered before for type.
	 */
	public static <T> void registerManager(Class<T> type, T manager) {
		_MANAGERS.put(type, manager);
	}
}
