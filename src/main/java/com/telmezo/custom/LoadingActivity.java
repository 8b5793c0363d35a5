/*
 * Shows a splash screen while the shared DataManager loads, an error view when it is
 * uninitialized, and hands off to MainActivity once it is loaded. onCreate wires the views,
 * registers on the default EventBus, then replays the manager's current state through the same
 * handler the bus calls, so the screen is right even if no event follows. Tapping anywhere retries
 * loading only from the uninitialized state.
 */
package com.telmezo.custom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.data.DataManagerStateChangeEvent;
import com.telmezo.custom.prod.app_46961.R;
import com.telmezo.lib.managers.Managers;

import de.greenrobot.event.EventBus;

public class LoadingActivity extends Activity {

	private View _containerView;
	private View _splashView;
	private View _errorView;
	private TextView _titleText;
	private ImageView _spinnerView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loading);

		_containerView = findViewById(R.id.loading_container);
		_splashView = findViewById(R.id.loading_splash);
		_errorView = findViewById(R.id.loading_error);
		_titleText = (TextView) findViewById(R.id.loading_title);
		_spinnerView = (ImageView) findViewById(R.id.loading_spinner);
		
		// Set the title
		_titleText.setText(CustomAppConfig.getCurrent().getStoreAppName());		
		
		// Start the spinner animation
		((AnimationDrawable) _spinnerView.getDrawable()).start();		
		
		// Handle user clicks
		_containerView.setOnClickListener(new LoadingClickListener());		
		
		// Register the event bus for the data manager events
		EventBus.getDefault().register(this);		
		
		// Display the current manager state
		onEventMainThread(new DataManagerStateChangeEvent(Managers.getManager(DataManager.class).getState()));		
	}

	@Override
	protected void onDestroy() {
		// Unregister first so the bus stops delivering state events to this destroyed activity.
		EventBus.getDefault().unregister(this);
		
		super.onDestroy();
	}
	
	/**
	 * Runs on the main thread, from the bus or directly from onCreate; the uninitialized state
	 * doubles as the tap-to-retry error screen.
	 */
	public void onEventMainThread(DataManagerStateChangeEvent event) {
		switch(event.getState()) {
			case UNINITIALIZED:
				_splashView.setVisibility(View.GONE);
				_errorView.setVisibility(View.VISIBLE);			
				break;
			case INITIALIZING:
				_splashView.setVisibility(View.VISIBLE);
				_errorView.setVisibility(View.GONE);
				break;
			case INITIALIZED:
				// On data loaded, start the application activity
				startActivity(new Intent(this, MainActivity.class));
				// Finishing removes this screen, so Back from MainActivity does not return to it.
				finish();
				break;
		}		
	}

	/**
	 * Retry the initialization on user clicks
	 */
	private class LoadingClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			DataManager dataManager = Managers.getManager(DataManager.class);
			
			// Check if the manager can be manually initialized
			if(dataManager.getState() == DataManager.State.UNINITIALIZED) {
				// The guard keeps taps from restarting a load that is already running or finished.
				dataManager.init();
			}
		}
		
	}
	
}
