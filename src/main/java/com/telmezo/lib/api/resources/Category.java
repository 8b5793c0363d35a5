/*
 * Category model built from JSON by createFromJson. Null JSON gives null, a missing category_id
 * becomes 0, and a missing or null name becomes null.
 */
package com.telmezo.lib.api.resources;

import org.json.JSONObject;

public class Category extends Model {

	private static final long serialVersionUID = 1L;

	private final int _categoryId;
	private final String _name;

	public Category(int categoryId, String name) {
		_categoryId = categoryId;
		_name = name;
	}

	public static Category createFromJson(JSONObject json) {
		return json == null ? null : new Category(json.optInt("category_id"), json.isNull("name") ? null : json.optString("name"));
	}
}
