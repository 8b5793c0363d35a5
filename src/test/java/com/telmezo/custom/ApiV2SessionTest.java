package com.telmezo.custom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Looper;

import com.telmezo.data.fcm.FcmManager;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.config.UserConfig;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The v2 session follows the v1 one through UserManagerBridge. */
public class ApiV2SessionTest extends AppTestBase {

	static UserManager v1() {
		return Managers.getManager(UserManager.class);
	}

	/** The running app's data (v2) UserManager, as its FcmManager holds it. */
	static com.telmezo.data.managers.UserManager v2() throws Exception {
		Field field = FcmManager.class.getDeclaredField("_userManager");
		field.setAccessible(true);
		return (com.telmezo.data.managers.UserManager) field.get(Managers.getManager(FcmManager.class));
	}

	/** A restart: the app's start again on the same storage, the old app's subscribers left on a dropped default bus. */
	static void restartApp() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		CustomApplication app = new CustomApplication();
		Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
		attach.setAccessible(true);
		attach.invoke(app, RuntimeEnvironment.getApplication().getBaseContext());
		app.onCreate();
	}

	@Test
	public void v2FollowsV1SignInUpdateSignOutAndInvalidation() throws Exception {
		int grants = server.getDigestGrants();
		v1().loginWithTelmezo("bob", "bob-pass-103");
		waitFor(() -> v2().isUserLogged());
		assertEquals(grants + 1, server.getDigestGrants());
		assertEquals(103, v2().getLoggedUserId());
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("data_v2", 0);
		assertNotNull(prefs.getString("spLoggedUserV2", null));
		assertNotNull(prefs.getString("spApiToken", null));

		// A v1 user update loads /v2/me again
		int me = server.countRequests("GET /v2/me");
		v1().syncUser(true);
		waitFor(() -> server.countRequests("GET /v2/me") == me + 1);

		// A v1 sign-out signs v2 out and clears its storage
		v1().logout();
		waitFor(() -> !v2().isUserLogged());
		assertNull(prefs.getString("spApiToken", null));

		// A 401 on the current v2 token signs both out
		v1().loginWithTelmezo("bob", "bob-pass-103");
		waitFor(() -> v2().isUserLogged());
		server.expireTokens();
		v1().syncUser(true);
		waitFor(() -> !v2().isUserLogged() && !v1().isUserLogged());
		assertEquals(grants + 2, server.getDigestGrants());
	}

	@Test
	public void startWithOnlyV1SignedInGetsV2Token() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		new UserConfig(context.getSharedPreferences("user", 0)).setLoggedUser(User.createFromJson(new JSONObject(server.getUserJson(102))));
		int grants = server.getDigestGrants();
		restartApp();
		waitFor(() -> v2().isUserLogged());
		assertEquals(102, v2().getLoggedUserId());
		assertEquals(grants + 1, server.getDigestGrants());
	}
}
