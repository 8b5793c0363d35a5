package com.telmezo.custom;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.telmezo.stubserver.StubServer;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts a fresh stub server for each test class, before Robolectric creates the app's own
 * Application, and points the app's settings at it. Helpers wait on the main looper for work that
 * runs on background threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
		System.setProperty("telmezo.server.port", "" + server.getHttpPort());
		System.setProperty("telmezo.realtime.port", "" + server.getWsPort());
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	/** Each test's Application registers new subscribers on the default bus: drop the old ones. */
	@After
	public void resetDefaultBus() throws Exception {
		Field field = EventBus.class.getDeclaredField("defaultInstance");
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Runs the main looper until the condition gives a non-null, non-false value (10 s at most). */
	public static <T> T waitFor(Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Task by task, so a task that keeps posting another can't hold the wait past its end
			while (!shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() <= end) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	/** The app's own start: the launcher activity, then the main screen it opens. */
	public static ActivityController<MainActivity> launchMain() throws Exception {
		final LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent main = waitFor(() -> shadowOf(loading).getNextStartedActivity());
		return Robolectric.buildActivity(MainActivity.class, main).setup();
	}
}
