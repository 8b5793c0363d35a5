package com.telmezo.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.prod.app_46961.R;
import com.telmezo.lib.managers.Managers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Splash, error view, retry, then the main screen. */
public class LaunchTest extends AppTestBase {

	private static final String DATA_ROUTE = "GET /store/application/46961/data";

	/** The app's own first load (made as the Application starts) fails. */
	@BeforeClass
	public static void failFirstLoad() {
		server.failNext(DATA_ROUTE, 500, 1);
	}

	@Test
	public void splashErrorRetryThenMain() throws Exception {
		// Created only: the load's answer waits on the main looper, so the data is still loading
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).create().get();
		View container = loading.findViewById(R.id.loading_container);
		View splash = loading.findViewById(R.id.loading_splash);
		View error = loading.findViewById(R.id.loading_error);
		assertEquals(DataManager.State.INITIALIZING, Managers.getManager(DataManager.class).getState());
		assertEquals(View.VISIBLE, splash.getVisibility());
		assertEquals(View.GONE, error.getVisibility());
		assertEquals("Podcast", ((TextView) loading.findViewById(R.id.loading_title)).getText().toString());
		assertTrue(((AnimationDrawable) ((ImageView) loading.findViewById(R.id.loading_spinner)).getDrawable()).isRunning());

		// A tap while loading starts nothing; the failed load shows the error view
		container.performClick();
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, splash.getVisibility());
		assertEquals(1, server.countRequests(DATA_ROUTE));
		assertNull(shadowOf(loading).getNextStartedActivity());

		// The error view is not clickable: its taps reach the container, which retries
		container.performClick();
		assertEquals(View.VISIBLE, splash.getVisibility());
		Intent main = waitFor(() -> shadowOf(loading).getNextStartedActivity());
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(loading.isFinishing());
		assertEquals(2, server.countRequests(DATA_ROUTE));
	}
}
