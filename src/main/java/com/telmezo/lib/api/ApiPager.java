/*
 * Read-only holder of one page of a list: its items, its page number and whether a later page
 * exists, as built by ApiResponsePagerParser.
 */
package com.telmezo.lib.api;

import java.util.List;

/**
 * One page of a paginated list.
 */
public class ApiPager<T> {
	
	private final List<T> _items;
	private final int _page;
	private final boolean _hasNext;
	
	public ApiPager(List<T> items, int page, boolean hasNext) {
		_items = items;
		_page = page;
		_hasNext = hasNext;
	}
	
	public List<T> getItems() {
		return _items;
	}
	
	public int getPage() {
		return _page;
	}
	
	public boolean hasNext() {
		return _hasNext;
	}
}
