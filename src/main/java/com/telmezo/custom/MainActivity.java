package com.telmezo.custom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.player.PlayerFragment;
import com.telmezo.custom.prod.app_46961.R;
import com.telmezo.custom.show.ShowFragment;
import com.telmezo.custom.support.CustomHockeyAppService;
import com.telmezo.lib.audio.player.LoadingState;
import com.telmezo.lib.audio.player.PlayerManager;
import com.telmezo.lib.events.PlayerLoadingChangeEvent;
import com.telmezo.lib.events.ShowUpdateSuccessEvent;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;

/**
 * Hosts the show content in main_frame and the player in a right-side drawer. The open/close
 * action bar buttons and the drawer lock follow the player's loading state.
 */
public class MainActivity extends MenuActivity {

	// The possible states that the action bar can have
	public enum ActionBarState { NORMAL, REFRESH };
	
	// UI
	private View _actionBarNormal;
	private View _actionBarRefresh;
	private ImageButton _actionBarPlayerCloseButton;
	private ImageButton _actionBarPlayerOpenButton;
	private TextView _actionBarTitle;
	
	private DrawerLayout _drawerLayout;
	private PlayerFragment _playerFragment;
	/**
	 * Changed both by the action bar buttons and by drawer callbacks, including user swipes. It
	 * decides where Back and visibility hints go.
	 */
	private boolean _playerVisible = false;

	// Managers
	private PlayerManager _playerManager;
	
	// Hockeyapp
	private CustomHockeyAppService _hockeyApp;	
	
	/* ---------------------------------------------------------
	 * Activity events
	 * --------------------------------------------------------- */	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// Get the audio player
		_playerManager = Managers.getManager(PlayerManager.class);
		
		// Init Hockey app
		CustomAppConfig config = CustomAppConfig.getCurrent();

		_hockeyApp = new CustomHockeyAppService(this, config, config.isHockeyAppCrashEnabled(), config.isHockeyAppUpdateEnabled());
		
		// Check for Hockey App updates on creation
		_hockeyApp.checkForUpdates();
		
		// Drawer layout
		_drawerLayout = (DrawerLayout) findViewById(R.id.main_layout);
		
		_drawerLayout.setDrawerListener(new DrawerChangeListener());
		
		// Player fragment
		_playerFragment = (PlayerFragment) this.getSupportFragmentManager().findFragmentById(R.id.main_drawer);
		
		// The fragment manager restores the player fragment on recreation. A new one is only
		// created when none was restored, so a second instance is never added.
		if(_playerFragment == null) {
			_playerFragment = new PlayerFragment();
			
			this.getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_drawer, _playerFragment)
				.commit();
		}
		
		// If the fragment content is not set yet (first run), attach the show fragment
		Fragment currentFragment = this.getSupportFragmentManager().findFragmentById(R.id.main_frame);

		// A restored activity already has its content fragment. Replacing it would clear the
		// user's back stack, so only tracking is refreshed.
		if(currentFragment != null) {
			updateAnalyticsTracking();
		} else {
			_switchRootContent(new ShowFragment());
		}
	}
	
	@Override
	protected void onCreateActionBar(ActionBar actionBar, Bundle savedInstanceState) {
		super.onCreateActionBar(actionBar, savedInstanceState);

		actionBar.setCustomView(R.layout.actionbar_main);
		
		this._actionBarNormal = actionBar.getCustomView().findViewById(R.id.actionbar_normal);
		this._actionBarRefresh = actionBar.getCustomView().findViewById(R.id.actionbar_refresh);
		
		this._actionBarPlayerCloseButton = (ImageButton) actionBar.getCustomView().findViewById(R.id.actionbar_button_player_close);
		this._actionBarPlayerOpenButton = (ImageButton) actionBar.getCustomView().findViewById(R.id.actionbar_button_player_open);
		this._actionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_main_title);

		_actionBarPlayerCloseButton.setOnClickListener(new PlayerCloseButtonListener());
		_actionBarPlayerOpenButton.setOnClickListener(new PlayerOpenButtonListener());

		this._actionBarTitle.setText(CustomAppConfig.getCurrent().getStoreAppName());
	}

	@Override
	protected BaseFragment _getCurrentlyVisibleFragment() {
		if(_playerVisible) {
			return _playerFragment;
		} else {
			return (BaseFragment) this.getSupportFragmentManager().findFragmentById(R.id.main_frame);  
		}
	}
	
	@Override
	protected void onStart() {
		// The superclass registers on the event bus here. Anything posted while the activity was
		// stopped was missed, so the following calls reapply the current player state directly.
		super.onStart();
		
		// Get the latest user infos
		Managers.getManager(UserManager.class).syncUser(false);

		// Get the latest data
		Managers.getManager(DataManager.class).syncData(false);
		
		// Apply the current player loading state
		onEventMainThread(new PlayerLoadingChangeEvent(_playerManager.getLoadingState(), _playerManager.getCurrentEpisode()));
		
		// Update the player drawer lock state
		_updatePlayerLockState();
		
		// Sync the player state with the drawer state
		_drawerLayout.post(new DeferredDrawerSyncState());
		
		// Check for Hockey App crash notifications
		_hockeyApp.checkForCrashes();
	}

	/**
	 * Order matters: the visible player fragment gets Back first, then the player is closed, then
	 * the content fragment gets it. Only an unhandled Back reaches the default behaviour.
	 */
	@Override
	public void onBackPressed() {
		// Let the player fragment handle the back action
		if(_playerVisible && _playerFragment != null && _playerFragment.onBackPressed()) {
			// Nothing to do here
		}
		// Close player
		else if(_playerVisible) {
			_closePlayer();
	    }
		// Handle child fragments back actions
		else {
			BaseFragment mainFragment = (BaseFragment) this.getSupportFragmentManager().findFragmentById(R.id.main_frame);  	
			
			if(mainFragment == null || mainFragment.onBackPressed() == false) {
				// Back
				super.onBackPressed();
			}
		}
    }
	
	/* ---------------------------------------------------------
	 * Actionbar
	 * --------------------------------------------------------- */
	/**
	 * Set the actionbar state
	 */
	public void setActionBarState(ActionBarState actionBarState) {
		// The action bar views exist only after onCreateActionBar. Calls made before then are
		// ignored instead of failing.
		if(this._actionBarNormal != null && this._actionBarRefresh != null) {
			this._actionBarNormal.setVisibility(actionBarState == ActionBarState.NORMAL ? View.VISIBLE : View.GONE);
			this._actionBarRefresh.setVisibility(actionBarState == ActionBarState.REFRESH ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * Opens the player
	 */
	protected void _openPlayer() {
		_playerVisible = true;
		_updatePlayerButton();
		_onPlayerVisibilityChange();
		
		// The drawer's onDrawerOpened callback later applies the same state again through
		// _onPlayerOpened.
		_drawerLayout.openDrawer(Gravity.RIGHT);
	}
	
	/**
	 * Closes the player
	 */
	protected void _closePlayer() {
		_playerVisible = false;
		_updatePlayerButton();
		_onPlayerVisibilityChange();
		
		_drawerLayout.closeDrawer(Gravity.RIGHT);
	}	
	
	/**
	 * Replaces the main fragment with the input one
	 * 
	 * @param fragment The fragment to attach
	 */
	private void _switchRootContent(Fragment fragment) {

		FragmentManager fragmentManager = this.getSupportFragmentManager();
		
		// Clear all fragments from the back stack
		fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		
		// Attach the fragment as new root
		fragmentManager
			.beginTransaction()
			.replace(R.id.main_frame, fragment)
			.commit();
		
		// Runs the commit now, so the new fragment is in main_frame before tracking runs.
		fragmentManager.executePendingTransactions();
		
		// Track the fragment change
		updateAnalyticsTracking();
	}
	
	/**
	 * Update the player drawer lock state, so we can
	 * disallow open the player when not in use
	 */
	private void _updatePlayerLockState() {
		// Allow player open if something is loaded
		if(_playerManager.getLoadingState() != LoadingState.UNLOADED) {
			// While nothing is loaded, the drawer is locked closed so the user cannot swipe open
			// an empty player.
			_drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
		}
		// Keep the player closed if nothing is loaded
		else {
			_drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
		}
	}
	
	/**
     * Updates the player button, so open/close button
     * matches the current state
     */
    private void _updatePlayerButton() {
		if(_playerVisible) {
			_actionBarPlayerOpenButton.setVisibility(View.GONE);
			_actionBarPlayerCloseButton.setVisibility(View.VISIBLE);
		}
		else {
			// The open button appears only when the player has something loaded, matching the
			// drawer lock rule.
			_actionBarPlayerOpenButton.setVisibility(_playerManager.getLoadingState() != LoadingState.UNLOADED ? View.VISIBLE : View.GONE);
			_actionBarPlayerCloseButton.setVisibility(View.GONE);
		}
    }
	
	/**
     * Logic executed when the player is opened
     */
    private void _onPlayerOpened() {
    	_playerVisible = true;
		_updatePlayerButton();
		_onPlayerVisibilityChange();
	}
	
	/**
     * Logic executed when the player is closed
     */
    private void _onPlayerClosed() {
    	_playerVisible = false;
		_updatePlayerButton();
		_onPlayerVisibilityChange();
	}
    
	/* ---------------------------------------------------------
	 * Callbacks
	 * --------------------------------------------------------- */	
	/**
	 * Executed on player visibility change
	 */
	protected void _onPlayerVisibilityChange() {
		if(_playerFragment != null) {
			// Tells the player fragment whether it is on screen, because it stays attached while
			// the drawer is closed.
			_playerFragment.setUserVisibleHint(_playerVisible);
		}
		
		// Track the event
		updateAnalyticsTracking();
	}
	
	/* ---------------------------------------------------------
	 * Events
	 * --------------------------------------------------------- */	
	public void onEventMainThread(PlayerLoadingChangeEvent event) {
		// Update the player button
		_updatePlayerButton();
		
		// Switch to the lock mode
		_updatePlayerLockState();
		
		// Auto-open the player
		if(event.getState() == LoadingState.LOADING) {
			// Lock state was updated just above, so the drawer is unlocked before it is opened
			// automatically.
			_openPlayer();
		}
	}
	
	/**
	 * Replaces the store app name set in onCreateActionBar with the loaded show's title.
	 */
	public void onEventMainThread(ShowUpdateSuccessEvent event) {
		// Update the title
		this._actionBarTitle.setText(event.getShow().getTitle());
	}
	
	/* ---------------------------------------------------------
	 * Listeners
	 * --------------------------------------------------------- */	
	private class PlayerOpenButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			_openPlayer();
		}
	}
	
	private class PlayerCloseButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			_closePlayer();
		}
	}
	
	/**
	 * Only the open and close transitions matter. They fire for swipes as well as button presses
	 * and keep _playerVisible matching the drawer.
	 */
	private class DrawerChangeListener implements DrawerLayout.DrawerListener {

		@Override
		public void onDrawerStateChanged(int newState) {}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {}

		@Override
		public void onDrawerOpened(View drawerView) {
			_onPlayerOpened();
		}

		@Override
		public void onDrawerClosed(View drawerView) {
			_onPlayerClosed();
		}
		
	}

	/**
	 * Posted from onStart, so the drawer is read after the current main-thread work finishes
	 * rather than in the middle of onStart.
	 */
	private class DeferredDrawerSyncState implements Runnable {

		@Override
		public void run() {
			if(_drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				_onPlayerOpened();
			} else {
				_onPlayerClosed();
			}
		}
		
	}
	
}
