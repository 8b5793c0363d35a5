/*
 * Holds a user's storage figures, used and total, as plain longs, and builds one from a JSON
 * object; it is Serializable, so it can be stored with other serialized models.
 */
package com.telmezo.lib.api.resources;

import java.io.Serializable;

import org.json.JSONObject;

public class UserStorage extends Model implements Serializable {
	
	/*
	 * Constants
	 */
	private static final long serialVersionUID = 1L;
	
	/*
	 * Attributes
	 */
	private long _used;
	private long _total;
	
	/*
	 * Setters and Getters
	 */
	public long getUsed() {
		return _used;
	}

	public void setUsed(long used) {
		_used = used;
	}
	
	public long getTotal() {
		return _total;
	}
	
	public void setTotal(long total) {
		_total = total;
	}
	
	/*
	 * Static Methods
	 */
	public static UserStorage createFromJson(JSONObject data) {
		UserStorage storage = null;
		
		if (data != null) {
			storage = new UserStorage();
			// A missing or JSON-null key gives 0, e.g. {"total": 500, "used": null} yields total
			// 500 and used 0; a null object yields null.
			storage.setTotal(data.isNull("total") ? 0 : data.optLong("total"));
			storage.setUsed(data.isNull("used") ? 0 : data.optLong("used"));
		}
		
		return storage;
	}
}
