package com.telmezo.custom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telmezo.custom.login.LoginActivity;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;

/**
 * Base of the app's fragments: Back handling, the analytics view name and ensureLogin.
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Key of the extras given to ensureLogin in the login intent. LoginActivity returns its own
	 * intent as result data, so they come back with the result.
	 */
	private static final String EXTRA_ENSURE_LOGIN = "ensure_login_extras";

	/**
	 * @return true if the fragment handled Back
	 */
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * @return the name of this view for analytics tracking
	 */
	public abstract String getAnalyticsViewName();

	/**
	 * Calls onEnsureLoginResult with the signed-in user: at once when one is signed in, otherwise
	 * once the login screen, opened here, has closed.
	 */
	public void ensureLogin(int requestCode, Bundle extras) {
		UserManager userManager = Managers.getManager(UserManager.class);

		if(userManager.isUserLogged()) {
			onEnsureLoginResult(requestCode, extras, true, userManager.getUser());
		} else {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra(EXTRA_ENSURE_LOGIN, extras);

			// The activity routes the result back to this fragment
			startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the login screen opened by ensureLogin returns the extras: 2 = signed in, 3 = not
		if(data != null && data.hasExtra(EXTRA_ENSURE_LOGIN)) {
			boolean success = (resultCode == 2);

			onEnsureLoginResult(requestCode, data.getBundleExtra(EXTRA_ENSURE_LOGIN), success, success ? Managers.getManager(UserManager.class).getUser() : null);
		}
	}

	/**
	 * Result of ensureLogin; resultUser is null when the user did not sign in.
	 */
	protected void onEnsureLoginResult(int requestCode, Bundle extras, boolean success, User resultUser) {
		// Fragments that call ensureLogin override this
	}

}
