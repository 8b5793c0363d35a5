/*
 * Registers HockeyApp crash reporting and update checks for an activity. Each is enabled by a flag
 * given at construction, and both use the app id from AppConfig. Crash reports upload without
 * asking and carry the logged user's id, plus a description built from support details and the
 * tail of the uncompressed logs.
 */
package com.telmezo.lib.support;

import android.app.Activity;

import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.config.AppConfig;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;
import com.telmezo.lib.util.FileUtil;

import java.io.File;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.UpdateManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HockeyAppService { 

	private final Logger _logger = LoggerFactory.getLogger(HockeyAppService.class);
	private final Activity _activity;
	private final AppConfig _config;
	private final boolean _crashEnabled;
	private final boolean _updateEnabled;
	
	
	public HockeyAppService(Activity activity, AppConfig config, boolean crashEnabled, boolean updateEnabled) {
		this._activity = activity;
		this._config = config;
		this._crashEnabled = crashEnabled;
		this._updateEnabled = updateEnabled;
	}
	
	/**
	 * A subclass can override this to provide a different SupportManager to the crash description.
	 */
	protected SupportManager _getSupportManager() {
		return Managers.getManager(SupportManager.class);
	}
	
	public void checkForCrashes() {
		if(this._crashEnabled) {
			CrashManager.register(this._activity, this._config.getHockeyAppId(), new CrashManagerListener() {
				@Override
				public boolean shouldAutoUploadCrashes() {
					return true;
				}
				
				@Override
				public String getUserID() {
					User user = Managers.getManager(UserManager.class).getUser();
					
					// Returns null when nobody is logged in, so the report carries no user id.
					return (user != null ? "" + user.getUserId() : null);
				}
				
				@Override
				public String getDescription() {
					File logsFile = null;
					String description = "";
					
					try {
						SupportManager supportManager = _getSupportManager();
						
						// Support details come first, followed by blank lines and then the log
						// tail returned by FileUtil.tailFile.
						description += supportManager.getSupportDetails() + "\n\n\n\n";
						
						logsFile = supportManager.getUncompressedLogs();
						
						if(logsFile != null) {
							String content = FileUtil.tailFile(logsFile, 1000);
							description += (content != null ? content : "");
						}
					} catch (Exception e) {
						_logger.warn("Unexpected expection while preparing details/logs for hockeyapp: " + e.getMessage(), e);
					} finally {
						if(logsFile != null) {
							logsFile.delete();
						}
					}
					
					return description;
				}
			});
		}
	}
	
	public void checkForUpdates() {
		if(this._updateEnabled) {
			UpdateManager.register(this._activity, this._config.getHockeyAppId());
		}
	}
	
}
