package com.telmezo.lib.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.async.AsyncCallback;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.slf4j.LoggerFactory;

/**
 * Gathers what support needs to help a user: details of the app, device and user, and the app's
 * log. The log is written from here: a java.util.logging handler on the root logger (where slf4j
 * sends the app's logging) writes it to the cache dir.
 */
public abstract class SupportManager {

	private static final int LOGS_MAX_BYTES = 1024 * 1024;

	/**
	 * The handler writing the log; the process has one root logger, so a new manager replaces it.
	 */
	private static Handler _logsHandler;

	protected final Context _context;
	private final File _logsFile;

	public SupportManager(Context context) {
		_context = context;
		_logsFile = new File(context.getCacheDir(), "app.log");

		synchronized (SupportManager.class) {
			Logger root = Logger.getLogger("");

			if (_logsHandler != null) {
				root.removeHandler(_logsHandler);
				_logsHandler.close();
				_logsHandler = null;
			}

			try {
				// Appends to the log of earlier runs; past the limit the file starts over
				_logsHandler = new FileHandler(_logsFile.getPath(), LOGS_MAX_BYTES, 1, true);
				_logsHandler.setFormatter(new SimpleFormatter());
				root.addHandler(_logsHandler);
			} catch (IOException e) {
				LoggerFactory.getLogger(SupportManager.class).warn("Unable to open the log file: " + e.getMessage(), e);
			}
		}
	}

	/**
	 * Builds the intent that opens a mail to support, or fails with a text for the user.
	 */
	public abstract void createSupportEmailIntent(AsyncCallback<Intent, String> callback);

	/**
	 * @return app, device and user details, one per line
	 */
	public String getSupportDetails() {
		String version;
		User user = Managers.getManager(UserManager.class).getUser();

		try {
			PackageInfo info = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
			version = info.versionName + " (" + info.versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed
			version = "unknown";
		}

		return "App: " + _context.getPackageName() + " " + version + "\n"
			+ "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
			+ "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
			+ "Locale: " + Locale.getDefault() + "\n"
			+ "User: " + (user != null ? user.getUserId() : "none");
	}

	/**
	 * @return a copy of the app's log as plain text, for the caller to delete when done; null
	 *         while nothing has been logged
	 */
	public File getUncompressedLogs() throws IOException {
		if (_logsHandler != null) {
			_logsHandler.flush();
		}

		if (!_logsFile.exists()) {
			return null;
		}

		File copy = File.createTempFile("logs", ".txt", _context.getCacheDir());
		try (InputStream in = new FileInputStream(_logsFile); OutputStream out = new FileOutputStream(copy)) {
			byte[] buffer = new byte[8192];
			for (int count; (count = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, count);
			}
		}

		return copy;
	}
}
