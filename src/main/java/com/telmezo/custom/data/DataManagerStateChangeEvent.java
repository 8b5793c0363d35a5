package com.telmezo.custom.data;

/**
 * Posted on the event bus when the DataManager state changes.
 */
public class DataManagerStateChangeEvent {

	private final DataManager.State _state;

	public DataManagerStateChangeEvent(DataManager.State state) {
		_state = state;
	}

	public DataManager.State getState() {
		return _state;
	}
}
