package com.telmezo.lib.api.resources;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the API resources. Besides its own fields, a model carries a metadata map of client-side
 * state (e.g. a message's send status or UI flags) that survives when an item is replaced by a
 * fresher copy (see mergeMetadata).
 */
public abstract class Model implements Serializable {

	private static final long serialVersionUID = 1L;

	private final HashMap<String, Object> _metadata = new HashMap<String, Object>();

	/**
	 * @return the value stored under key, or null when unset
	 */
	public <T> T getMetadata(String key, Class<T> type) {
		return type.cast(_metadata.get(key));
	}

	/**
	 * @return the value stored under key, or defaultValue when unset
	 */
	public <T> T getMetadata(String key, Class<T> type, T defaultValue) {
		T value = getMetadata(key, type);

		return value != null ? value : defaultValue;
	}

	public void setMetadata(String key, Object value) {
		_metadata.put(key, value);
	}

	/**
	 * Copies the metadata of a previous copy of this model. Values already set on this model win.
	 */
	public void mergeMetadata(Model previous) {
		for (Map.Entry<String, Object> entry : previous._metadata.entrySet()) {
			if (!_metadata.containsKey(entry.getKey())) {
				_metadata.put(entry.getKey(), entry.getValue());
			}
		}
	}
}
