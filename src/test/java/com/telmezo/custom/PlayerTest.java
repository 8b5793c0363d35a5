/*
 * Tests audio playback at three levels: the track rows of the main screen with their
 * TrackPlayPauseButton, ExoAudioPlayer directly through its state listener, and PlayerManager
 * through events on the default EventBus. Where playback callbacks cannot be brought about from
 * outside, the test reads ExoAudioPlayer's private ExoPlayer listener, or PlayerManager's private
 * player, by reflection through _field, and calls onPlayerStateChanged on it itself. Recorder
 * turns bus events into "STATE id" strings that are compared as whole lists. _checkRows asserts
 * state, icon and tint on every track row at once.
 */
package com.telmezo.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ListView;

import com.google.android.exoplayer2.ExoPlayer;
import com.sun.net.httpserver.HttpServer;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.prod.app_46961.R;
import com.telmezo.custom.show.TrackItemView;
import com.telmezo.custom.show.TrackPlayPauseButton;
import com.telmezo.lib.api.resources.Episode;
import com.telmezo.lib.audio.player.AudioPlayer.State;
import com.telmezo.lib.audio.player.ExoAudioPlayer;
import com.telmezo.lib.audio.player.LoadingState;
import com.telmezo.lib.audio.player.PlaybackState;
import com.telmezo.lib.audio.player.PlayerManager;
import com.telmezo.lib.events.PlayerLoadingChangeEvent;
import com.telmezo.lib.events.PlayerPlaybackChangeEvent;
import com.telmezo.lib.managers.Managers;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PlayerTest extends AppTestBase {

	/** A row's button plays its episode (play, buffering, tinted pause), the other rows stay on play; a second tap stops. */
	@Test
	public void playAndStopFromRow() throws Exception {
		final ListView list = (ListView) launchMain().get().findViewById(R.id.show_episodes);
		// At least three rows must be laid out before the third child can be taken.
		waitFor(() -> list.getChildCount() >= 3);
		// Rows newest first: the third is 8001 "Hello, world"
		final TrackPlayPauseButton button = (TrackPlayPauseButton) list.getChildAt(2).findViewById(R.id.track_play_button);
		// The pause icon's tint is expected in the app's skin selection color.
		int color = Managers.getManager(DataManager.class).getApp().getSkinSelectionColor();
		// The count is taken first, because earlier requests on the shared server also count.
		int shoutcasts = server.countRequests("GET /listen/episode/8001/shoutcast");

		button.performClick();
		// Right after the click the row shows the loading icon, untinted, before any audio
		// arrives.
		_checkRows(list, 2, PlaybackState.BUFFERING, R.drawable.loading_dark, null);
		waitFor(() -> button.getState() == PlaybackState.PLAYING);
		_checkRows(list, 2, PlaybackState.PLAYING, R.drawable.track_icon_pause, new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
		// Exactly one shoutcast request per play.
		assertEquals(shoutcasts + 1, server.countRequests("GET /listen/episode/8001/shoutcast"));

		button.performClick();
		// -1 matches no row, so every row must be back on STOPPED with the play icon and no tint.
		_checkRows(list, -1, null, 0, null);
		assertEquals(LoadingState.UNLOADED, Managers.getManager(PlayerManager.class).getLoadingState());
	}

	/** The player's state rules on the stand-in: prepare, ready, play, a stall, stop, release; end of stream, played again; a missing stream. */
	@Test
	public void audioPlayerStates() throws Exception {
		final List<State> heard = new ArrayList<>();
		final ExoAudioPlayer player = new ExoAudioPlayer(RuntimeEnvironment.getApplication(), server.getBaseUrl() + "/media/8001.mp3", false, "test");
		player.setListener((p, state) -> heard.add(state));
		// Called before prepare(), play() changes nothing: the recorded list starts at PREPARING.
		player.play();
		player.prepare();
		waitFor(() -> player.getState() == State.READY_TO_PLAY);
		player.play();
		ExoPlayer.EventListener exo = _field(player, "_playerListener");
		// BUFFERING while set to play is reported as BUFFERING, and READY after it as PLAYING
		// again.
		exo.onPlayerStateChanged(true, ExoPlayer.STATE_BUFFERING);
		exo.onPlayerStateChanged(true, ExoPlayer.STATE_READY);
		player.stop();
		// Once stopped, a buffering callback with play off reports nothing.
		exo.onPlayerStateChanged(false, ExoPlayer.STATE_BUFFERING);
		player.release();
		// release() sets IDLE without telling the listener, and play() after it reports nothing;
		// the list ends at STOPPED.
		player.play();
		assertEquals(Arrays.asList(State.PREPARING, State.READY_TO_PLAY, State.PLAYING, State.BUFFERING, State.PLAYING, State.STOPPED), heard);
		assertEquals(State.IDLE, player.getState());

		// A WAV of 0.1 s (8000 bytes/s) plays to its end; a missing stream fails
		final byte[] wav = Arrays.copyOf("RIFF....WAVEfmt ............@\u001f".getBytes("US-ASCII"), 844);
		// Port 0 lets the system pick a free port, read back below through getAddress().
		HttpServer media = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		media.createContext("/", exchange -> {
			// Every request gets the whole file with status 200 and its exact length.
			exchange.sendResponseHeaders(200, wav.length);
			exchange.getResponseBody().write(wav);
			exchange.close();
		});
		media.start();
		// Only the states of the second player are compared.
		heard.clear();
		final ExoAudioPlayer wavPlayer = new ExoAudioPlayer(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + media.getAddress().getPort() + "/a.wav", false, "test");
		wavPlayer.setListener((p, state) -> heard.add(state));
		wavPlayer.prepare();
		waitFor(() -> wavPlayer.getState() == State.READY_TO_PLAY);
		wavPlayer.play();
		waitFor(() -> wavPlayer.getState() == State.ENDED);
		// Played again from its end, then after a stop: the stream is read anew to its end
		wavPlayer.play();
		wavPlayer.stop();
		wavPlayer.play();
		waitFor(() -> wavPlayer.getState() == State.ENDED);
		// stop(0) closes the server without waiting for open exchanges.
		media.stop(0);
		assertEquals(Arrays.asList(State.PREPARING, State.READY_TO_PLAY, State.PLAYING, State.ENDED,
			State.PLAYING, State.BUFFERING, State.STOPPED, State.PLAYING, State.BUFFERING, State.PLAYING, State.ENDED), heard);

		final ExoAudioPlayer missing = new ExoAudioPlayer(RuntimeEnvironment.getApplication(), server.getBaseUrl() + "/none", false, "test");
		missing.prepare();
		// A URL the server does not serve ends in ERROR rather than READY_TO_PLAY.
		waitFor(() -> missing.getState() == State.ERROR);
	}

	/** PlayerManager: a failed url request and a player error unload the episode; the stream's end keeps it loaded, stopped. */
	@Test
	public void managerEndAndErrors() throws Exception {
		Recorder recorder = new Recorder();
		EventBus.getDefault().register(recorder);
		List<String> events = recorder.events;
		final PlayerManager manager = Managers.getManager(PlayerManager.class);
		Episode episode = Episode.createFromJson(new JSONObject("{\"episode_id\": 8001, \"title\": \"Hello, world\"}"));
		// Either failure gives this same sequence: the episode goes to STOPPED and then is
		// unloaded with no episode.
		List<String> unloaded = Arrays.asList("LOADING 8001", "BUFFERING 8001", "STOPPED 8001", "UNLOADED -");

		// The first route fails the stream URL request, the second the media fetch itself.
		for (String failing : new String[] { "GET /listen/episode/8001", "GET /media/8001" }) {
			events.clear();
			server.failNext(failing, 500, 1);
			manager.play(episode);
			waitFor(() -> manager.getLoadingState() == LoadingState.UNLOADED);
			assertEquals(unloaded, events);
			assertEquals(null, manager.getCurrentEpisode());
		}

		events.clear();
		manager.play(episode);
		waitFor(() -> manager.getPlaybackState() == PlaybackState.PLAYING);
		// Two reflective steps: the manager's _player field, then that player's _playerListener.
		ExoPlayer.EventListener exo = _field(_field(manager, "_player"), "_playerListener");
		// End of stream: PlayerManager reports STOPPED, keeps the episode current and drops its
		// player, as the assertions below show.
		exo.onPlayerStateChanged(true, ExoPlayer.STATE_ENDED);
		assertEquals(Arrays.asList("LOADING 8001", "BUFFERING 8001", "LOADED 8001", "PLAYING 8001", "STOPPED 8001"), events);
		assertEquals(8001, manager.getCurrentEpisode().getEpisodeId());
		assertEquals(null, _field(manager, "_player"));
	}

	/** Player events as "STATE episodeId" ("-" for none). */
	public static class Recorder {
		final List<String> events = new ArrayList<>();

		/**
		 * An UNLOADED event carries no episode, hence the "-".
		 */
		public void onEvent(PlayerLoadingChangeEvent e) { events.add(e.getState() + " " + (e.getEpisode() == null ? "-" : e.getEpisode().getEpisodeId())); }

		/**
		 * A playback event is expected always to carry an episode.
		 */
		public void onEvent(PlayerPlaybackChangeEvent e) { events.add(e.getState() + " " + e.getEpisode().getEpisodeId()); }
	}

	/** Every row: row 'current' in the given state, icon and tint; the others on play. */
	private static void _checkRows(ListView list, int current, PlaybackState state, int icon, ColorFilter tint) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Children that are not TrackItemView are skipped.
			if (list.getChildAt(i) instanceof TrackItemView) {
				TrackPlayPauseButton button = (TrackPlayPauseButton) list.getChildAt(i).findViewById(R.id.track_play_button);
				assertEquals(i == current ? state : PlaybackState.STOPPED, button.getState());
				// The shadow tells which drawable resource the icon was created from.
				assertEquals(i == current ? icon : R.drawable.track_icon_play, shadowOf(button.getDrawable()).getCreatedFromResId());
				assertEquals(i == current ? tint : null, button.getColorFilter());
			}
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T _field(Object object, String name) throws Exception {
		// getDeclaredField searches only the runtime class itself, so a field declared in a
		// superclass throws NoSuchFieldException.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(object);
	}
}
