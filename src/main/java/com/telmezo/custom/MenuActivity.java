package com.telmezo.custom;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.helpers.NotificationsHelper;
import com.telmezo.custom.login.LoginActivity;
import com.telmezo.custom.prod.app_46961.R;
import com.telmezo.custom.support.CustomAppSupportManager;
import com.telmezo.lib.async.AsyncCallbackBase;
import com.telmezo.lib.async.AsyncCallbackMainThread;
import com.telmezo.lib.events.UserApplicationUpdateSuccessEvent;
import com.telmezo.lib.events.UserSignInSuccessEvent;
import com.telmezo.lib.events.UserSignOutEvent;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;

import de.greenrobot.event.EventBus;

/**
 * Subscribes to the event bus only between onStart and onStop. Subclass onEventMainThread handlers
 * therefore receive events only while the activity is started.
 */
public abstract class MenuActivity extends BaseActivity {

	// Managers
	private UserManager _userManager;
	private DataManager _dataManager;
	
	/* ---------------------------------------------------------
	 * Activity events
	 * --------------------------------------------------------- */	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Cached here because onPrepareOptionsMenu reads them on every menu preparation.
		_userManager = Managers.getManager(UserManager.class);
		_dataManager = Managers.getManager(DataManager.class);
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// Register for the user events
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		// Unregister from the user events
		EventBus.getDefault().unregister(this);
		
		super.onStop();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Show only the login item if the user is not signed in
		MenuItem loginItem = menu.findItem(R.id.menu_login);
		// Login and logout are mutually exclusive, so exactly one of them is visible.
		loginItem.setVisible(!_userManager.isUserLogged());
		
		// Show the logout only if the user is signed in
		MenuItem logoutItem = menu.findItem(R.id.menu_logout);
		logoutItem.setVisible(_userManager.isUserLogged());
		
		// Show the refresh item only if the user is logged in and is the author of the retrieved show
		MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
		// Requires the data manager to already hold a show. The author null check guards against a
		// show that has no author before its id is read.
		refreshItem.setVisible(_userManager.isUserLogged() && _dataManager.getShow().getAuthor() != null && _userManager.getUser().getUserId() == _dataManager.getShow().getAuthor().getUserId());
		
		// Show the help only if an email is defined
		MenuItem helpItem = menu.findItem(R.id.menu_help);
		// Requires the app data to be loaded. A null help email hides the item instead of offering
		// an email with no recipient.
		helpItem.setVisible(_dataManager.getApp().getHelpEmail() != null);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true. Anything else falls through to the superclass.
		boolean result = true;
		
		if(item.getItemId() == R.id.menu_login){
			_onMenuItemLoginClick();
		}
		else if(item.getItemId() == R.id.menu_logout) {
			_onMenuItemLogoutClick();
		}
		else if(item.getItemId() == R.id.menu_help) {
			_onMenuItemHelpClick();
		}
		else if(item.getItemId() == R.id.menu_refresh) {
			_onMenuItemRefreshClick();
		}
		else {
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}

	/**
	 * Login action handler
	 */
	protected void _onMenuItemLoginClick(){
		startActivity(new Intent(this, LoginActivity.class));
	}
	
	/**
	 * Logout action handler
	 */
	protected void _onMenuItemLogoutClick() {
		Managers.getManager(UserManager.class).logout();
	}
	
	/**
	 * Help action handler
	 */
	protected void _onMenuItemHelpClick() {
		
		CustomAppSupportManager supportManager = Managers.getManager(CustomAppSupportManager.class);
		
		// Create the support email intent
		supportManager.createSupportEmailIntent(new AsyncCallbackMainThread<Intent, String>(new AsyncCallbackBase<Intent, String>() {
			
			@Override
			public void onSuccess(Intent result) {
				// Open the email send page
				startActivity(Intent.createChooser(result, getString(R.string.support_title)));
			}
			
			@Override
			public void onFailure(String error) {
				// On failure the error text is shown as a notification, and no chooser is opened.
				NotificationsHelper.showNotification(getApplicationContext(), error);
			}
		}));
		
	}
	
	/**
	 * Refresh action handler
	 */
	protected void _onMenuItemRefreshClick() {
		// Get the latest data
		Managers.getManager(DataManager.class).syncData(true);
	}

	/* ---------------------------------------------------------
	 * Events
	 * --------------------------------------------------------- */	
	public void onEventMainThread(UserSignInSuccessEvent event) {
		// Invalidating makes onPrepareOptionsMenu run again, so item visibility reflects the new
		// sign-in state. The other handlers below rely on the same mechanism.
		supportInvalidateOptionsMenu();
	}
	
	public void onEventMainThread(UserSignOutEvent event) {
		supportInvalidateOptionsMenu();
	}
	
	public void onEventMainThread(UserApplicationUpdateSuccessEvent event) {
		supportInvalidateOptionsMenu();
	}
	
}
