package com.telmezo.custom.data;

import com.telmezo.lib.api.ApiCallbackBase;
import com.telmezo.lib.api.ApiCallbackMainThread;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.Show;
import com.telmezo.lib.api.resources.UserApplicationData;
import com.telmezo.lib.events.ShowUpdateSuccessEvent;
import com.telmezo.lib.events.UserApplicationUpdateSuccessEvent;

import de.greenrobot.event.EventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the data of the custom app: the user application data and the show it presents. init
 * loads them once (state INITIALIZING, then INITIALIZED or back to UNINITIALIZED on failure);
 * syncData reloads them afterwards. Results are applied on the main thread.
 */
public class DataManager {

	public enum State { UNINITIALIZED, INITIALIZING, INITIALIZED }

	private final Logger _logger = LoggerFactory.getLogger(DataManager.class);

	private final EventBus _eventBus;
	private final ApiManager _api;
	private final int _userAppId;

	private State _state = State.UNINITIALIZED;
	private UserApplicationData _app;
	private Show _show;

	public DataManager(EventBus eventBus, ApiManager api, int userAppId) {
		_eventBus = eventBus;
		_api = api;
		_userAppId = userAppId;
	}

	public State getState() {
		return _state;
	}

	public UserApplicationData getApp() {
		return _app;
	}

	public Show getShow() {
		return _show;
	}

	/**
	 * Loads the data for the first time.
	 */
	public void init() {
		_setState(State.INITIALIZING);

		_api.getUserApplicationData(_userAppId).notify(new ApiCallbackMainThread<UserApplicationData>(new ApiCallbackBase<UserApplicationData>() {
			@Override
			public void onSuccess(UserApplicationData app) {
				_update(app);
				_setState(State.INITIALIZED);
			}

			@Override
			public void onFailure(ApiError error) {
				_logger.warn("Unable to load the application data: " + error.getMessage());
				_setState(State.UNINITIALIZED);
			}
		}));
	}

	/**
	 * Reloads the data once initialized; force bypasses any cached answer.
	 */
	public void syncData(boolean force) {
		if(_state == State.INITIALIZED) {
			_api.getUserApplicationData(_userAppId, force).notify(new ApiCallbackMainThread<UserApplicationData>(new ApiCallbackBase<UserApplicationData>() {
				@Override
				public void onSuccess(UserApplicationData app) {
					_update(app);
				}

				@Override
				public void onFailure(ApiError error) {
					// The data loaded before stays in use
					_logger.warn("Unable to sync the application data: " + error.getMessage());
				}
			}));
		}
	}

	private void _update(UserApplicationData app) {
		_app = app;
		_show = app.getShow();

		_eventBus.post(new UserApplicationUpdateSuccessEvent(_app));
		_eventBus.post(new ShowUpdateSuccessEvent(_show));
	}

	private void _setState(State state) {
		_state = state;
		_eventBus.post(new DataManagerStateChangeEvent(state));
	}
}
