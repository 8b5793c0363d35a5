/*
 * These tests drive the chat in the player drawer. Each one signs in through the v1 UserManager
 * when it needs a user, launches the main screen and taps an episode's play button through play,
 * which waits for the chat's first page and for a stub-server subscriber on the episode's channel.
 * Assertions read the ChatMessagesAdapter through the list's header wrapper and draw rows fresh
 * with getView. They check the server's side by fetching its message list over HTTP. Server calls
 * post messages, make the next request fail and ban users, which gives the chat live events and
 * errors to react to.
 */
package com.telmezo.custom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.telmezo.custom.chat.ChatMessagesAdapter;
import com.telmezo.custom.login.LoginActivity;
import com.telmezo.custom.prod.app_46961.R;
import com.telmezo.lib.api.resources.EpisodeMessage;
import com.telmezo.lib.audio.player.PlayerManager;
import com.telmezo.lib.lists.PaginatedListView.PaginatedAdapter.PageState;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;
import com.telmezo.lib.util.DateUtil;
import com.telmezo.stubserver.StubServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The chat in the player drawer. One server for the class: 8002 for the message list, 8001 for
 * sending, 8003 for deleting (Alice's and Claire's messages) and bans (Uma and Bob).
 */
public class ChatTest extends AppTestBase {

	/**
	 * The activity from the latest launchMain, set by play or directly by the verification test.
	 */
	private MainActivity _main;
	/**
	 * The "episode-<id>" channel of the played episode. JUnit makes a new instance per test, so it
	 * is null whenever a test played nothing, and stopPlayer then skips.
	 */
	private String _channel;

	/** The seed plus a message on 8002 posted 30 minutes before the run (hides AppTestBase's). */
	@BeforeClass
	public static void startServer() throws Exception {
		// Read from StubServer's own seed resource, so this class's server keeps all the default
		// data and gains one message.
		JSONObject seed;
		try (InputStream in = StubServer.class.getResourceAsStream(StubServer.SEED)) {
			seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		// Message 9100 by user 103 on episode 8002, created 1,800,000 ms (30 minutes) before the
		// run in local ISO form. It is the oldest of the 31 messages the list later holds.
		seed.getJSONArray("messages").put(new JSONObject().put("message_id", 9100).put("episode_id", 8002).put("user_id", 103)
			.put("text", "Half an hour ago :smile:").put("created_at", DateUtil.formatISODateTimeLocal(new Date(System.currentTimeMillis() - 1800000))));
		// The server is built from the edited JSON instead of StubServer.start(); AppTestBase's
		// stopServer still stops it after the class.
		server = new StubServer(seed.toString());
		// The ports must be set before Robolectric creates the Application, which reads them.
		System.setProperty("telmezo.server.port", "" + server.getHttpPort());
		System.setProperty("telmezo.realtime.port", "" + server.getWsPort());
	}

	/** UNLOADED stops the chat's stream (checked for every test), so the next test starts with no subscriber. */
	@After
	public void stopPlayer() throws Exception {
		// Tests that never played have no stream to stop.
		if (_channel != null) {
			Managers.getManager(PlayerManager.class).stop();
			// Without this wait the next test's play could count a subscriber left over from this
			// one.
			waitFor(() -> _adapter() == null && server.getSubscriberCount(_channel) == 0);
		}
	}

	@Test
	public void messagesPagesLiveOwnAndTimes() throws Exception {
		// Every third message (3, 6, ..., 30) is Alice's (102), and the rest are Bob's (103). So
		// "Message 30" is Alice's, and "Message 29" is not.
		for (int i = 1; i <= 30; i++) {
			server.postMessageAs(i % 3 == 0 ? 102 : 103, 8002, "Message " + i);
		}
		signIn("alice", "alice-pass-102");
		play("Phones that fold", 8002);
		// Newest first; the second page only once the list nears its end
		assertEquals(25, _adapter().getCount());
		assertEquals("Message 30", _message(0).getText());
		// So far only the first page has been asked for: 25 of the 31 messages.
		assertEquals(1, server.countRequests("GET /episode/8002/messages"));
		// Row 24 is the last of the first page, which brings the list near its end. The second
		// page then brings the remaining 6, for 31 rows and a COMPLETE page state.
		_list().setSelection(24);
		waitFor(() -> _adapter().getCount() == 31 && _adapter().getPageState() == PageState.COMPLETE);
		// Ids strictly falling over all 31 rows means newest first, with no row repeated across
		// the two pages.
		for (int i = 1; i < 31; i++) {
			assertTrue(_message(i - 1).getMessageId() > _message(i).getMessageId());
		}
		// Own (Alice's) rows: the "mine" layout tinted with the app's selection colour; others' grey
		assertMine(_row(0), true, 0xFFE0532F);
		assertMine(_row(1), false, 0xFFEBEBEB);
		// Row 30 is the seeded message 9100, the oldest.
		View old = _row(30);
		// Any count from 30 to 39 minutes passes, which leaves room for the time the run takes.
		assertTrue(_text(old, R.id.chat_item_message_time).matches("3\\d minutes ago"));
		// The :smile: shortcode is shown as the character written here as an escape pair.
		assertEquals("Half an hour ago \uD83D\uDE04", _text(old, R.id.chat_item_message_text));
		// Someone else's message arrives live at the top
		server.postMessageAs(101, 8002, "Live from the studio :smile:");
		waitFor(() -> _adapter().getCount() == 32);
		assertEquals("Live from the studio \uD83D\uDE04", _text(_row(0), R.id.chat_item_message_text));
		assertEquals("a few seconds ago", _text(_row(0), R.id.chat_item_message_time));
	}

	@Test
	public void sendAsksSignInFirst() throws Exception {
		// Nobody is signed in here.
		play("Hello, world", 8001);
		int rows = _adapter().getCount(), posts = server.countRequests("POST /episode/8001/messages");
		TextView field = (TextView) _main.findViewById(R.id.chat_send_message);
		// Whitespace-only text sends nothing and opens no login screen.
		_send(field, "   ");
		assertNull(shadowOf(_main).getNextStartedActivityForResult());
		// Real text from a signed-out user opens LoginActivity for a result.
		_send(field, "Hi all");
		IntentForResult login = shadowOf(_main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Login screen closed without signing in: nothing is sent, the text stays
		shadowOf(_main).receiveResult(login.intent, 3, login.intent);
		assertEquals("Hi all", field.getText().toString());
		// Still signed out, so sending opens the login screen again.
		_send(field, "Hi all");
		login = shadowOf(_main).getNextStartedActivityForResult();
		// The v1 sign-in completes before the result is delivered, so the app finds a logged user
		// when it handles it.
		signIn("bob", "bob-pass-103");
		shadowOf(_main).receiveResult(login.intent, 2, login.intent);
		// The row goes in at the top with the sending spinner, then becomes the server's message
		assertEquals("", field.getText().toString());
		assertEquals("Hi all", _message(0).getText());
		assertStatus(_row(0), R.drawable.spinner_white);
		// The pending row's id is not positive until the server's reply replaces it.
		waitFor(() -> _message(0).getMessageId() > 0);
		assertStatus(_row(0), 0);
		// The count grows by only one: the pending row became the server's message rather than a
		// second row.
		assertEquals(rows + 1, _adapter().getCount());
		assertTrue(_serverMessages(8001).contains("Hi all"));
		assertEquals(posts + 1, server.countRequests("POST /episode/8001/messages"));
	}

	@Test
	public void failedSendRetriesAndUnauthorizedMeansBanned() throws Exception {
		signIn("bob", "bob-pass-103");
		play("Hello, world", 8001);
		TextView field = (TextView) _main.findViewById(R.id.chat_send_message);
		int rows = _adapter().getCount();
		// Only the next POST fails, so the retry below goes through.
		server.failNext("POST /episode/8001/messages", 500, 1);
		_send(field, "Second try");
		waitFor(() -> _status(0) == EpisodeMessage.Status.SEND_FAILURE);
		assertStatus(_row(0), R.drawable.chat_icon_error);
		// Long-pressing a failed own row shows retry but not delete.
		View row = _openActions(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.chat_item_actions).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.chat_item_delete_button).getVisibility());
		row.findViewById(R.id.chat_item_retry_button).performClick();
		waitFor(() -> _status(0) == EpisodeMessage.Status.SEND_SUCCESS);
		// The retried row is reused, so the count grows by one in all.
		assertEquals(rows + 1, _adapter().getCount());
		assertTrue(_serverMessages(8001).contains("Second try"));
		// 401 on send: banned, the own rows go and the field is replaced
		server.failNext("POST /episode/8001/messages", 401, 1);
		_send(field, "Third");
		waitFor(() -> _main.findViewById(R.id.chat_send_banned).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, field.getVisibility());
		// No row by Bob (103) remains after the 401.
		assertTrue(_position(m -> m.getAuthorId() == 103) < 0);
	}

	@Test
	public void authorDeletesAnyMessage() throws Exception {
		// Claire, the episode's author, gets actions even on others' messages.
		signIn("claire", "host-pass-101");
		play("Friday live chat", 8003);
		// 9005 is Alice's message in the seed.
		int alices = _position(m -> m.getMessageId() == 9005);
		View row = _openActions(alices);
		assertEquals(View.VISIBLE, row.findViewById(R.id.chat_item_actions).getVisibility());
		row.findViewById(R.id.chat_item_delete_button).performClick();
		// The row shows the spinner while the DELETE is under way, and it disappears only after
		// the server confirms.
		assertStatus(_row(alices), R.drawable.spinner_white);
		waitFor(() -> _position(m -> m.getMessageId() == 9005) < 0);
		assertFalse(_serverMessages(8003).contains("Great show as always"));
	}

	@Test
	public void othersMayDeleteOnlyTheirOwnAndAFailedDeleteStays() throws Exception {
		signIn("alice", "alice-pass-102");
		play("Friday live chat", 8003);
		// Claire's message offers Alice no actions
		int claires = _position(m -> m.getMessageId() == 9001);
		// No long-click listener at all means no way to open actions on that row.
		assertNull(shadowOf(_row(claires)).getOnLongClickListener());
		// 9002 is Alice's own message.
		int own = _position(m -> m.getMessageId() == 9002);
		View row = _openActions(own);
		// A delivered message offers no retry.
		assertEquals(View.GONE, row.findViewById(R.id.chat_item_retry_button).getVisibility());
		server.failNext("DELETE /episode/8003/message/9002", 500, 1);
		row.findViewById(R.id.chat_item_delete_button).performClick();
		// The failed delete keeps the row, marked as failed, and the server still holds the
		// message.
		waitFor(() -> _status(own) == EpisodeMessage.Status.DELETE_FAILURE);
		assertStatus(_row(own), R.drawable.chat_icon_error);
		assertTrue(_serverMessages(8003).contains("Hi Claire, listening from Lyon"));
	}

	@Test
	public void bansRemoveRowsAndLockTheField() throws Exception {
		// These are posted before playing, so the first page already holds both authors' rows.
		server.postMessageAs(104, 8003, "Uma was here");
		server.postMessageAs(103, 8003, "Bob before the ban");
		signIn("bob", "bob-pass-103");
		play("Friday live chat", 8003);
		View field = _main.findViewById(R.id.chat_send_message), banned = _main.findViewById(R.id.chat_send_banned);
		assertTrue(_position(m -> m.getAuthorId() == 104) >= 0);
		// Banning someone else removes their rows but leaves Bob's send field.
		server.banUser(8003, 104);
		waitFor(() -> _position(m -> m.getAuthorId() == 104) < 0);
		assertEquals(View.VISIBLE, field.getVisibility());
		// Banning Bob himself removes his rows and swaps the field for the banned notice.
		server.banUser(8003, 103);
		waitFor(() -> _position(m -> m.getAuthorId() == 103) < 0);
		assertEquals(View.VISIBLE, banned.getVisibility());
		assertEquals(View.GONE, field.getVisibility());
		// After sbanUser on Bob, the field returns and the notice hides.
		server.sbanUser(8003, 103);
		waitFor(() -> field.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, banned.getVisibility());
	}

	@Test
	public void unverifiedUserGetsTheSignedVerificationLink() throws Exception {
		signIn("uma", "uma-pass-104");
		// Only the main screen is launched, with no playback, so _channel stays null.
		_main = launchMain().get();
		View unverified = _main.findViewById(R.id.chat_send_unverified);
		assertEquals(View.VISIBLE, unverified.getVisibility());
		assertEquals(View.GONE, _main.findViewById(R.id.chat_send_message).getVisibility());
		unverified.performClick();
		Intent view = shadowOf(_main).getNextStartedActivity();
		Uri uri = view.getData();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(uri.toString().startsWith(server.getBaseUrl() + "/login/digest?"));
		// The digest must be Uma's key, 40 lowercase hex characters and a number, joined by
		// colons.
		assertTrue(uri.getQueryParameter("digest").matches("key-uma-104:[0-9a-f]{40}:\\d+"));
		assertEquals(server.getBaseUrl() + "/account/verify", uri.getQueryParameter("redirect"));
	}

	private void signIn(String login, String password) throws Exception {
		UserManager users = Managers.getManager(UserManager.class);
		users.loginWithTelmezo(login, password);
		// Waits with the main looper running, since the login answer is handled there.
		waitFor(users::isUserLogged);
	}

	/** Starts the app, taps the episode's play button and waits for its chat's first page and channel. */
	private void play(String title, int episodeId) throws Exception {
		_main = launchMain().get();
		ListView episodes = (ListView) _main.findViewById(R.id.show_episodes);
		// Retried until the episode's row is shown and its play button's click is handled.
		// performClick gives true only when a listener handled it.
		waitFor(() -> {
			for (int i = 0; i < episodes.getChildCount(); i++) {
				View row = episodes.getChildAt(i), text = row.findViewById(R.id.track_title);
				if (text != null && title.equals(((TextView) text).getText().toString())) {
					return row.findViewById(R.id.track_play_button).performClick();
				}
			}
			return false;
		});
		// Drops the activities started so far, so later reads see only what the test starts.
		shadowOf(_main).clearNextStartedActivities();
		_channel = "episode-" + episodeId;
		// The page state leaving LOADING means the first page has arrived.
		waitFor(() -> _adapter() != null && _adapter().getPageState() != PageState.LOADING && server.getSubscriberCount(_channel) > 0);
	}

	private ListView _list() {
		return (ListView) _main.findViewById(R.id.chat_messages_view);
	}

	private ChatMessagesAdapter _adapter() {
		// The chat list's adapter sits inside a HeaderViewListAdapter; no adapter means no chat is
		// shown, which is what stopPlayer waits for.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) _list().getAdapter();
		return adapter == null ? null : (ChatMessagesAdapter) adapter.getWrappedAdapter();
	}

	private EpisodeMessage _message(int position) {
		return (EpisodeMessage) _adapter().getItem(position);
	}

	private EpisodeMessage.Status _status(int position) {
		// The send or delete state is kept in the message's metadata under "status".
		return _message(position).getMetadata("status", EpisodeMessage.Status.class);
	}

	/** Position of the first message that matches, or -1. */
	private int _position(Predicate<EpisodeMessage> test) {
		for (int i = 0; i < _adapter().getCount(); i++) {
			if (test.test(_message(i))) {
				return i;
			}
		}
		return -1;
	}

	/** The row the list shows at the position, drawn by its adapter. */
	private View _row(int position) {
		// Drawn with no convertView, so the row reflects the adapter's current state rather than a
		// view already on screen.
		return _adapter().getView(position, null, _list());
	}

	private static void _send(TextView field, String text) {
		field.setText(text);
		// Fires the keyboard's send action on the field, as the IME would.
		field.onEditorAction(EditorInfo.IME_ACTION_SEND);
	}

	/** Long-presses the row, then gives it as drawn again. */
	private View _openActions(int position) {
		// The press must be handled. A row drawn before it would not show the actions.
		assertTrue(_row(position).performLongClick());
		return _row(position);
	}

	private static String _text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The "mine" layout has the author's picture on the right, after the balloon. */
	private static void assertMine(View row, boolean mine, int color) {
		View image = row.findViewById(R.id.chat_item_author_image);
		// The image at any index above 0 means something, the balloon, comes before it in its
		// parent.
		assertEquals(mine, ((ViewGroup) image.getParent()).indexOfChild(image) > 0);
		assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY), row.findViewById(R.id.chat_item_baloon).getBackground().getColorFilter());
	}

	/** The row's status icon: the drawable resource, or 0 for none shown. */
	private static void assertStatus(View row, int drawable) {
		ImageView status = (ImageView) row.findViewById(R.id.chat_item_status);
		// The icon is visible exactly when a drawable is expected.
		assertEquals(drawable != 0, status.getVisibility() == View.VISIBLE);
		if (drawable != 0) {
			// Robolectric's shadow gives the resource id the drawable was loaded from.
			assertEquals(drawable, shadowOf(status.getDrawable()).getCreatedFromResId());
		}
	}

	private static String _serverMessages(int episodeId) throws Exception {
		// Read straight from the server's HTTP route, bypassing the app. The limit of 100 covers
		// every message these tests create, and callers search the raw JSON body for text.
		try (InputStream in = new URL(server.getBaseUrl() + "/episode/" + episodeId + "/messages?limit=100").openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
