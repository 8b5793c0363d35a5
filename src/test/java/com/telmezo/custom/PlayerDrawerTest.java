package com.telmezo.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.telmezo.custom.prod.app_46961.R;
import com.telmezo.lib.audio.player.LoadingState;
import com.telmezo.lib.audio.player.PlayerManager;
import com.telmezo.lib.managers.Managers;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class PlayerDrawerTest extends AppTestBase {

	/** Locked closed while nothing is loaded, opens on loading, buttons and Back open and close it, a restart follows the drawer. */
	@Test
	public void drawerFollowsPlayer() throws Exception {
		ActivityController<MainActivity> controller = launchMain();
		MainActivity main = controller.get();
		_check(main, DrawerLayout.LOCK_MODE_LOCKED_CLOSED, false);

		final ListView list = (ListView) main.findViewById(R.id.show_episodes);
		waitFor(() -> list.getChildCount() >= 3);
		list.getChildAt(0).findViewById(R.id.track_play_button).performClick();
		waitFor(() -> Managers.getManager(PlayerManager.class).getLoadingState() == LoadingState.LOADED);
		_check(main, DrawerLayout.LOCK_MODE_UNLOCKED, true);

		main.onBackPressed();
		_check(main, DrawerLayout.LOCK_MODE_UNLOCKED, false);
		_button(main, R.id.actionbar_button_player_open).performClick();
		_check(main, DrawerLayout.LOCK_MODE_UNLOCKED, true);
		_button(main, R.id.actionbar_button_player_close).performClick();
		_check(main, DrawerLayout.LOCK_MODE_UNLOCKED, false);
		_button(main, R.id.actionbar_button_player_open).performClick();
		_check(main, DrawerLayout.LOCK_MODE_UNLOCKED, true);

		// A new instance restores the open drawer without its callbacks: the start reads it
		main = controller.recreate().get();
		_check(main, DrawerLayout.LOCK_MODE_UNLOCKED, true);
		main.onBackPressed();
		_check(main, DrawerLayout.LOCK_MODE_UNLOCKED, false);
		assertFalse(main.isFinishing());

		// Unloaded while stopped: the start locks it closed again
		controller.pause().stop();
		Managers.getManager(PlayerManager.class).stop();
		controller.start().resume();
		_check(main, DrawerLayout.LOCK_MODE_LOCKED_CLOSED, false);
	}

	/** Lets the drawer settle, then checks its lock, whether it is open, and which action bar button shows. */
	private static void _check(MainActivity main, int lockMode, boolean open) {
		// Robolectric draws no frames by itself: each step draws the window, which runs the drawer's animation
		View decor = main.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			decor.draw(canvas);
		}
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.main_layout);
		assertEquals(lockMode, drawer.getDrawerLockMode(Gravity.RIGHT));
		assertEquals(open, drawer.isDrawerOpen(Gravity.RIGHT));
		boolean loaded = lockMode == DrawerLayout.LOCK_MODE_UNLOCKED;
		assertEquals(open ? View.VISIBLE : View.GONE, _button(main, R.id.actionbar_button_player_close).getVisibility());
		assertEquals(!open && loaded ? View.VISIBLE : View.GONE, _button(main, R.id.actionbar_button_player_open).getVisibility());
	}

	private static View _button(MainActivity main, int id) {
		return main.getSupportActionBar().getCustomView().findViewById(id);
	}
}
