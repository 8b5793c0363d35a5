package com.telmezo.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.telmezo.custom.prod.app_46961.R;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The options menu of the main screen. */
public class MenuTest extends AppTestBase {

	private static final String DATA_ROUTE = "GET /store/application/46961/data";

	/** The options menu as AppCompat shows it in the action bar (prepared again after each invalidation). */
	static Menu menu(MainActivity main) throws Exception {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return ((Toolbar) main.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
	}

	/** Login, Logout, Help, Refresh: "1" when visible. */
	static String shown(MainActivity main) throws Exception {
		Menu menu = menu(main);
		String shown = "";
		for (int id : new int[] { R.id.menu_login, R.id.menu_logout, R.id.menu_help, R.id.menu_refresh }) {
			shown += menu.findItem(id).isVisible() ? "1" : "0";
		}
		return shown;
	}

	static void signIn(String identity, String password) throws Exception {
		UserManager users = Managers.getManager(UserManager.class);
		users.loginWithTelmezo(identity, password);
		waitFor(() -> users.isUserLogged());
	}

	@Test
	public void menuFollowsUserAndApp() throws Exception {
		MainActivity main = launchMain().get();
		assertEquals("1010", shown(main));

		// Help: a chooser around a mail to the app's help address
		assertTrue(main.onOptionsItemSelected(menu(main).findItem(R.id.menu_help)));
		Intent chooser = waitFor(() -> shadowOf(main).getNextStartedActivity());
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("help@morningbytes.example", mail.getData().getSchemeSpecificPart());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App: " + main.getPackageName() + " 1.0 (1)\n"));

		// A listener sees Logout; Refresh is only for the show's author
		signIn("bob", "bob-pass-103");
		waitFor(() -> shown(main).equals("0110"));
		main.onOptionsItemSelected(menu(main).findItem(R.id.menu_logout));
		waitFor(() -> shown(main).equals("1010"));
		signIn("claire", "host-pass-101");
		waitFor(() -> shown(main).equals("0111"));

		// Refresh reloads the app data past any cache; an app without help address hides Help
		server.setHelpEmail(null);
		int loads = server.countRequests(DATA_ROUTE);
		main.onOptionsItemSelected(menu(main).findItem(R.id.menu_refresh));
		waitFor(() -> shown(main).equals("0101"));
		assertEquals(loads + 1, server.countRequests(DATA_ROUTE));
		assertNotNull(server.getLastParams(DATA_ROUTE).get("dc"));

		// Help chosen from a menu shown before the change: a notice, no chooser
		shadowOf(main).clickMenuItem(R.id.menu_help);
		waitFor(() -> main.getString(com.telmezo.lib.R.string.support_no_email).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}
}
