package com.telmezo.lib.events;

import com.telmezo.lib.api.resources.Show;

/**
 * Posted when the show has been loaded or changed.
 */
public class ShowUpdateSuccessEvent {

	private final Show _show;

	public ShowUpdateSuccessEvent(Show show) {
		_show = show;
	}

	public Show getShow() {
		return _show;
	}
}
