package com.telmezo.custom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.telmezo.custom.fcm.AppFcmReceiverService;
import com.telmezo.custom.fcm.AppFcmTokenService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

/** FCM topics follow the start and the session; user sync messages on the user's own topic only. */
public class PushTest extends AppTestBase {

	static Set<String> topics() {
		return FirebaseMessaging.getInstance().getSubscribedTopics();
	}

	static void dropTopics() {
		for (String topic : topics()) {
			FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
		}
	}

	@Test
	public void topicsFollowStartSessionAndTokenAndMessagesSyncOwnUser() throws Exception {
		// The stand-in's topics outlive an app: drop them, then start the app again
		shadowOf(Looper.getMainLooper()).idle();
		dropTopics();
		ApiV2SessionTest.restartApp();
		waitFor(() -> topics().equals(Collections.singleton("global")));

		ApiV2SessionTest.v1().loginWithTelmezo("bob", "bob-pass-103");
		Set<String> signedIn = new HashSet<>(Arrays.asList("global", "user_103"));
		waitFor(() -> topics().equals(signedIn));

		// A new token has no topics: the token service subscribes them again
		dropTopics();
		Robolectric.buildService(AppFcmTokenService.class).create().startCommand(0, 1);
		assertEquals(signedIn, topics());

		// Another user's topic is unsubscribed and its message dropped; the own one re-syncs the v1 user
		FirebaseMessaging.getInstance().subscribeToTopic("user_104");
		int whoami = server.countRequests("GET /whoami");
		int me = server.countRequests("GET /v2/me");
		Map<String, String> sync = new HashMap<>();
		sync.put("action", "sync");
		sync.put("what", "user");
		AppFcmReceiverService receiver = Robolectric.setupService(AppFcmReceiverService.class);
		receiver.onMessageReceived(new RemoteMessage("/topics/user_104", sync));
		assertFalse(topics().contains("user_104"));
		receiver.onMessageReceived(new RemoteMessage("/topics/user_103", sync));
		waitFor(() -> server.countRequests("GET /v2/me") == me + 1);

		ApiV2SessionTest.v1().logout();
		waitFor(() -> topics().equals(Collections.singleton("global")));
		assertEquals(whoami + 1, server.countRequests("GET /whoami"));
	}
}
