package com.telmezo.custom;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the app's activities: a custom-view action bar set up by subclasses, and tracking of the
 * fragment on screen. Results of ensureLogin reach the fragment that asked through the fragment's
 * own startActivityForResult, which this activity routes back to it (see BaseFragment).
 */
public abstract class BaseActivity extends AppCompatActivity {

	private final Logger _logger = LoggerFactory.getLogger(BaseActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		onCreateActionBar(getSupportActionBar(), savedInstanceState);
	}

	/**
	 * Shows the custom view in place of the title; subclasses set the view after calling this.
	 */
	protected void onCreateActionBar(ActionBar actionBar, Bundle savedInstanceState) {
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	/**
	 * Tracks the view of the fragment currently on screen. No analytics service is wired, so the
	 * view name goes to the log.
	 */
	protected void updateAnalyticsTracking() {
		BaseFragment fragment = _getCurrentlyVisibleFragment();

		if(fragment != null) {
			_logger.info("Analytics view: " + fragment.getAnalyticsViewName());
		}
	}

	/**
	 * @return the fragment the user sees now, null if none
	 */
	protected abstract BaseFragment _getCurrentlyVisibleFragment();

}
