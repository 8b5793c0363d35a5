/*
 * Signs Bob in and launches the main screen with the default uncaught-exception handler cleared,
 * so crash reporting installs its own. It logs 1100 numbered lines and stores a report through
 * that handler's listener without throwing. It then reads the stored user and description files.
 * The previous handler is restored in finally, whatever happens.
 */
package com.telmezo.custom;

import static org.junit.Assert.*;

import com.telmezo.custom.support.CustomAppSupportManager;
import com.telmezo.lib.managers.Managers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.ExceptionHandler;
import net.hockeyapp.android.UpdateManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.slf4j.LoggerFactory;

/** The main screen registers crash reports; a stored report carries the user id, support details and the log tail. */
public class CrashReportTest extends AppTestBase {

	/**
	 * Exactly one file with the suffix must exist in the crash directory; a second report would
	 * fail this.
	 */
	static String read(String suffix) throws Exception {
		File[] files = new File(Constants.FILES_PATH).listFiles((dir, name) -> name.endsWith(suffix));
		assertEquals(1, files.length);
		return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void crashReportCarriesUserSupportDetailsAndLogTail() throws Exception {
		ApiV2SessionTest.v1().loginWithTelmezo("bob", "bob-pass-103");
		waitFor(() -> ApiV2SessionTest.v1().isUserLogged());
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Cleared so the handler found after launchMain can only be one the launch installed.
		Thread.setDefaultUncaughtExceptionHandler(null);
		try {
			launchMain();
			// Crash reports on, update checks off (config flags)
			assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
			Field task = UpdateManager.class.getDeclaredField("updateTask");
			task.setAccessible(true);
			// A null static updateTask means no update check was started.
			assertNull(task.get(null));

			// Writes line-0000 to line-1099. Only the last 1000 are kept, so line-0100 is the
			// first one left.
			for (int i = 0; i < 1100; i++) {
				LoggerFactory.getLogger(CrashReportTest.class).info(String.format("line-%04d", i));
			}
			Field field = ExceptionHandler.class.getDeclaredField("mCrashManagerListener");
			field.setAccessible(true);
			// The report is saved directly with the handler's listener, so the test thread never
			// actually dies.
			ExceptionHandler.saveException(new RuntimeException("boom"), Thread.currentThread(),
					(CrashManagerListener) field.get(Thread.getDefaultUncaughtExceptionHandler()));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}

		assertEquals("103", read(".user"));
		// The description is the support details, then four newlines, then the log tail.
		String head = Managers.getManager(CustomAppSupportManager.class).getSupportDetails() + "\n\n\n\n";
		String description = read(".description");
		assertTrue(description.startsWith(head));
		String tail = description.substring(head.length());
		// With limit -1, split keeps the trailing empty piece, so 1000 line ends give 1001 pieces.
		assertEquals(1000, tail.split("\n", -1).length - 1);
		assertTrue(tail.contains("line-1099"));
		assertFalse(tail.contains("line-0000"));
		// The copy of the logs is deleted once read
		assertEquals(0, RuntimeEnvironment.getApplication().getCacheDir().listFiles((dir, name) -> name.startsWith("logs")).length);
	}
}
