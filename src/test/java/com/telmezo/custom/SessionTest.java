package com.telmezo.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.format.DateUtils;

import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.config.UserConfig;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The session survives a restart, is re-synced at most every 6 hours, and ends on auth errors. */
public class SessionTest extends AppTestBase {

	private static final String WHOAMI = "GET /whoami", DATA_ROUTE = "GET /store/application/46961/data";

	static UserManager users() {
		return Managers.getManager(UserManager.class);
	}

	static UserConfig userConfig() {
		return new UserConfig(RuntimeEnvironment.getApplication().getSharedPreferences("user", 0));
	}

	/** Restarts the main screen, last synced that long ago; its data request (asked after the user sync) marks the end. */
	static void restartMain(ActivityController<MainActivity> main, long syncedAgo) throws Exception {
		int loads = server.countRequests(DATA_ROUTE);
		main.pause().stop();
		userConfig().setLastUserSync(System.currentTimeMillis() - syncedAgo);
		main.restart().resume();
		waitFor(() -> server.countRequests(DATA_ROUTE) > loads);
	}

	/** Waits, without running the main looper, until an answer is posted to it, then runs it. */
	static void runNextAnswer() throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (long end = System.currentTimeMillis() + 10000; looper.isIdle(); Thread.sleep(10)) {
			assertTrue(System.currentTimeMillis() < end);
		}
		looper.idle();
	}

	@Test
	public void restartKeepsUserAndStartSyncsEvery6Hours() throws Exception {
		MenuTest.signIn("claire", "host-pass-101");
		assertEquals(101, userConfig().getLoggedUser().getUserId());

		// The app's start again on the same storage: still signed in, requests signed as Claire
		ApiV2SessionTest.restartApp();
		assertEquals(101, users().getUser().getUserId());
		assertTrue(Managers.getManager(ApiManager.class).getAuthentication().generateDigest().startsWith("key-claire-101:"));

		// Main screen starts: never synced, so a sync; then 5 h after the last sync nothing, 6 h after a sync
		ActivityController<MainActivity> main = launchMain();
		waitFor(() -> userConfig().getLastUserSync() > 0);
		int syncs = server.countRequests(WHOAMI);
		restartMain(main, 5 * DateUtils.HOUR_IN_MILLIS);
		assertEquals(syncs, server.countRequests(WHOAMI));
		restartMain(main, 6 * DateUtils.HOUR_IN_MILLIS);
		waitFor(() -> server.countRequests(WHOAMI) == syncs + 1);

		// Forced: at once
		users().syncUser(true);
		waitFor(() -> server.countRequests(WHOAMI) == syncs + 2);
	}

	@Test
	public void authErrorsSignOut() throws Exception {
		ApiManager api = Managers.getManager(ApiManager.class);
		// 401 or 403 on an authenticated call
		MenuTest.signIn("bob", "bob-pass-103");
		server.failNext("PUT /episode/8003/like", 401, 1);
		api.likeEpisode(8003);
		waitFor(() -> !users().isUserLogged());
		MenuTest.signIn("bob", "bob-pass-103");
		api.deleteEpisodeMessage(8003, 9001);
		waitFor(() -> !users().isUserLogged() && userConfig().getLoggedUser() == null);

		// Sync: a server error keeps the user, a client error signs out
		MenuTest.signIn("bob", "bob-pass-103");
		waitFor(() -> ApiV2SessionTest.v2().isUserLogged());
		server.failNext(WHOAMI, 503, 1);
		users().syncUser(true);
		runNextAnswer();
		assertTrue(users().isUserLogged());
		server.failNext(WHOAMI, 404, 1);
		users().syncUser(true);
		waitFor(() -> !users().isUserLogged());
	}
}
