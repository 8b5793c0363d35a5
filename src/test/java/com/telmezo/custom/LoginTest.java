/*
 * Drives Facebook sign-in under Robolectric. The Facebook SDK's answers are set through the
 * facebook.stub.* system properties, and the @After hook clears them along with the current
 * AccessToken, so no test inherits a session. openFacebookStep opens LoginActivity, taps the
 * wall's Facebook button, and polls through text and buttonsShown until the expected profile and
 * its buttons show. Later tests call UserManager directly and collect sign-in outcomes from the
 * default EventBus through SignIns, or call FacebookUtil's permission helpers as plain functions.
 * Failures come from failNext on the shared test server.
 */
package com.telmezo.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmezo.custom.facebook.FacebookUtil;
import com.telmezo.custom.login.LoginActivity;
import com.telmezo.custom.prod.app_46961.R;
import com.telmezo.lib.events.UserSignInFailureEvent;
import com.telmezo.lib.events.UserSignInSuccessEvent;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Sign in with Facebook from the menu, and the rules under it. */
public class LoginTest extends AppTestBase {

	@After
	public void resetFacebook() {
		// Every property is cleared, not only the ones a test set, so the next test sees the
		// profile given when none is set; the last one also undoes a declined permission.
		System.clearProperty("facebook.stub.token");
		System.clearProperty("facebook.stub.id");
		System.clearProperty("facebook.stub.name");
		System.clearProperty("facebook.stub.declined");
		// A null token leaves the next test with no current Facebook session.
		AccessToken.setCurrentAccessToken(null);
	}

	/** The login screen on its Facebook step, once the profile of the device's Facebook user shows. */
	static LoginActivity openFacebookStep(Intent intent, String name) throws Exception {
		// setup() runs the activity through create, start, resume and visible, so the wall's
		// button is laid out and can be clicked.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		login.findViewById(R.id.login_wall_facebook_button).performClick();
		// The name alone is not enough: the step counts as ready only once buttonsShown also
		// holds, so callers can click its buttons straight away.
		waitFor(() -> name.equals(text(login, R.id.login_step_facebook_profile_name)) && buttonsShown(login));
		return login;
	}

	static String text(LoginActivity login, int id) {
		return ((TextView) login.findViewById(id)).getText().toString();
	}

	static boolean buttonsShown(LoginActivity login) {
		// Ready means the button row is VISIBLE and the spinner GONE; an INVISIBLE spinner would
		// not count.
		return login.findViewById(R.id.login_step_facebook_buttons).getVisibility() == View.VISIBLE
			&& login.findViewById(R.id.login_step_facebook_waiting_spinner).getVisibility() == View.GONE;
	}

	@Test
	public void facebookSignUpFromMenu() throws Exception {
		MainActivity main = launchMain().get();
		main.onOptionsItemSelected(MenuTest.menu(main).findItem(R.id.menu_login));
		// The intent the menu started is reused below, so the login screen opens exactly as the
		// menu opened it.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

		// Read permissions only, then the profile: "continue as" Alice, or change user
		System.setProperty("facebook.stub.token", "fb-token-alice");
		System.setProperty("facebook.stub.id", "100001");
		System.setProperty("facebook.stub.name", "Alice Fan");
		LoginActivity login = openFacebookStep(intent, "Alice Fan");
		// The first request grants read permissions only; publish_actions is asked later, on
		// Continue.
		assertFalse(AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"));
		// The picture's loading URI begins with the image URL for the profile id set above.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) login.findViewById(R.id.login_step_facebook_profile_pic)).startsWith(FacebookUtil.getImageUrl("100001")));
		assertEquals(login.getString(R.string.login_step_facebook_selectuser), text(login, R.id.login_step_facebook_login_button));
		// Clearing the properties before Change user makes the SDK return the profile it gives
		// with none set, which the wait below expects.
		resetFacebook();
		login.findViewById(R.id.login_step_facebook_logout_button).performClick();
		waitFor(() -> "Nina Newfan".equals(text(login, R.id.login_step_facebook_profile_name)) && buttonsShown(login));

		// Continue: publish permissions, then the API login; Nina has no user yet, so she signs up
		login.findViewById(R.id.login_step_facebook_login_button).performClick();
		waitFor(() -> login.isFinishing());
		assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"));
		// 2 is the result after a sign-up from this step; leaving by Back gives 3, as the next
		// test checks.
		assertEquals(2, shadowOf(login).getResultCode());
		assertEquals("Nina Newfan", Managers.getManager(UserManager.class).getUser().getFullname());
		// In MenuTest.shown order (Login, Logout, Help, Refresh), 0110 means Login hidden, Logout
		// and Help shown, Refresh hidden for a listener.
		assertEquals("0110", MenuTest.shown(main));
	}

	@Test
	public void failureBringsButtonsBackAndBackLeavesWith3() throws Exception {
		LoginActivity login = openFacebookStep(new Intent(), "Nina Newfan");
		// Only the next single request to PUT /facebook/connect answers 500; the toast checked
		// below reports that failure.
		server.failNext("PUT /facebook/connect", 500, 1);
		login.findViewById(R.id.login_step_facebook_login_button).performClick();
		waitFor(() -> "Injected failure".equals(ShadowToast.getTextOfLatestToast()) && buttonsShown(login));
		assertFalse(login.isFinishing());

		// Back leaves the Facebook step for the wall, then the screen with result 3
		login.onBackPressed();
		// After the first Back the wall's button exists again and the screen stays open.
		assertTrue(login.findViewById(R.id.login_wall_facebook_button) != null && !login.isFinishing());
		login.onBackPressed();
		assertTrue(login.isFinishing());
		assertEquals(3, shadowOf(login).getResultCode());
	}

	@Test
	public void declinedOptionalPermissionStillSignsIn() throws Exception {
		// The user declines publishing, the one optional permission: it is asked once, not again
		System.setProperty("facebook.stub.declined", "publish_actions");
		LoginActivity login = openFacebookStep(new Intent(), "Nina Newfan");
		login.findViewById(R.id.login_step_facebook_login_button).performClick();
		waitFor(() -> login.isFinishing());
		assertFalse(AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"));
		assertEquals("Nina Newfan", Managers.getManager(UserManager.class).getUser().getFullname());
	}

	/** Collects the sign-in results posted on the default bus. */
	public static class SignIns {
		/**
		 * Synchronized because greenrobot EventBus calls onEvent on the posting thread while the
		 * test thread polls size().
		 */
		public final List<String> events = Collections.synchronizedList(new ArrayList<>());

		public void onEvent(UserSignInSuccessEvent event) {
			// A success reads like "signed in <full name>", with " by sign-up" added when it came
			// from a sign-up.
			events.add("signed in " + event.getUser().getFullname() + (event.isSignup() ? " by sign-up" : ""));
		}

		public void onEvent(UserSignInFailureEvent event) {
			// A failure records which request failed and its HTTP status, for example login 401.
			events.add((event.isSignup() ? "sign-up " : "login ") + event.getError().getStatusCode());
		}
	}

	@Test
	public void facebookLoginSignsUpOnlyOn404() throws Exception {
		UserManager users = Managers.getManager(UserManager.class);
		SignIns signIns = new SignIns();
		EventBus.getDefault().register(signIns);
		server.addFacebookAccount("fb-token-zoe", "100009", "Zoe Fresh");
		// An unknown token: the API's 401 fails the login, no sign-up
		users.loginWithFacebook("fb-token-unknown");
		// One event: the 401 ends the attempt as login 401, with no sign-up.
		waitFor(() -> signIns.events.size() == 1);
		// 404: the sign-up follows, its own failure reported as a sign-up one, then its success
		server.failNext("POST /facebook/signup", 500, 1);
		users.loginWithFacebook("fb-token-zoe");
		// The login's 404 leads to a sign-up, whose injected 500 is recorded as sign-up 500.
		waitFor(() -> signIns.events.size() == 2);
		users.loginWithFacebook("fb-token-zoe");
		// With the fault used up, the same token signs up and reports success with the sign-up
		// flag.
		waitFor(() -> signIns.events.size() == 3);
		// Now linked: the login itself succeeds
		users.logout();
		users.loginWithFacebook("fb-token-zoe");
		waitFor(() -> signIns.events.size() == 4);
		assertEquals(Arrays.asList("login 401", "sign-up 500", "signed in Zoe Fresh by sign-up", "signed in Zoe Fresh"), signIns.events);
	}

	@Test
	public void permissionsSplitIntoReadAndPublish() {
		List<String> required = Arrays.asList("public_profile", "manage_pages", "email");
		List<String> optional = Arrays.asList("publish_actions", "user_friends");
		// Results keep input order, required first: public_profile and email from required, then
		// user_friends from optional.
		assertEquals(Arrays.asList("public_profile", "email", "user_friends"), FacebookUtil.getReadPermissions(required, optional));
		assertEquals(Arrays.asList("manage_pages", "publish_actions"), FacebookUtil.getPublishPermissions(required, optional));
		// A null optional list adds nothing.
		assertEquals(Arrays.asList("manage_pages"), FacebookUtil.getPublishPermissions(required, null));
		// Missing: what the token lacks; without a token, all
		AccessToken token = new AccessToken("t", "1", Arrays.asList("public_profile", "manage_pages"));
		// The token holds public_profile and manage_pages, so of the read list only email and
		// user_friends are missing.
		assertEquals(Arrays.asList("email", "user_friends"), FacebookUtil.getMissingPermissions(token, FacebookUtil.getReadPermissions(required, optional)));
		// A null token counts as holding nothing, so the whole list comes back in order.
		assertEquals(required, FacebookUtil.getMissingPermissions(null, required));
	}
}
