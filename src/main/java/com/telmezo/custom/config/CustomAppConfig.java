/*
 * Holds this app's configuration. Most settings go to the base AppConfig constructor, while the
 * store app name and user app id are kept here. It also exposes fixed site, store and referrer
 * strings and builds the default user agent from the device's build and locale. A single
 * process-wide instance is held in a static field: setCurrent stores it and getCurrent returns it,
 * or null if setCurrent has not been called yet.
 */
package com.telmezo.custom.config;

import android.os.Build;

import com.telmezo.android.http.HttpHost;
import com.telmezo.lib.config.AppConfig;

import java.util.Locale;

public class CustomAppConfig extends AppConfig {

    // App info
    private final String _storeAppName;
    private final int _userAppId;

    // Current
    private static CustomAppConfig _current;

    //---------------------------------------------------------------------------------------------
    // Info

    public CustomAppConfig(String storeAppId, String storeAppName, String appCodename, String appVersion, String appReleaseDate, int userAppId, String apiAppId,
                           String apiAppSecret, HttpHost apiEndpoint, HttpHost wwwEndpoint, String pusherAppKey, HttpHost searchEndpoint, HttpHost waveformEndpoint, String hockeyAppId,
                           boolean hockeyAppCrashEnabled, boolean hockeyAppUpdateEnabled, String facebookAppId, String twitterConsumerKey,
                           String twitterConsumerSecret, String gaTrackingId, boolean gaTrackingEnabled, String deviceType) {
        // Several base parameters are passed as fixed false or null values instead of coming from
        // the caller, so they cannot be set through this constructor.
        super(storeAppId, appCodename, appVersion, appReleaseDate, apiAppId, apiAppSecret, apiEndpoint, wwwEndpoint, pusherAppKey, searchEndpoint, waveformEndpoint,
              hockeyAppId, hockeyAppCrashEnabled, hockeyAppUpdateEnabled, facebookAppId, false, twitterConsumerKey, twitterConsumerSecret, null,
              gaTrackingId, gaTrackingEnabled, null, deviceType, false);

        // Init properties
        _storeAppName = storeAppName;
        _userAppId = userAppId;
    }

    public String getStoreAppName() {
        return _storeAppName;
    }

    public int getUserAppId() {
        return _userAppId;
    }

    /**
     * These three getters return hard-coded strings and do not use the www endpoint or any other
     * constructor argument.
     */
    public String getTelmezoSiteUrl() {
        return "https://www.telmezo.com";
    }

    public String getTelmezoAppUrl() {
        return "https://play.google.com/store/apps/details?id=com.telmezo.android";
    }

    public String getReferrer() {
        return "sp-custom-android";
    }

    //---------------------------------------------------------------------------------------------
    // Overrides

    @Override
    protected String _createDefaultUserAgent() {
        String appName = "Telmezo Custom App for Android";
        // Brand and model are joined with one space and form the first field inside the
        // parentheses of the agent string.
        String deviceName = Build.BRAND + " " + Build.MODEL;
        String osVersion = "Android " + Build.VERSION.RELEASE;
        String deviceCulture = Locale.getDefault().toString();

        // Example result: "Telmezo Custom App for Android 2.1 release:R device:phone (Brand
        // Model; Android 9; en_US)". The locale is the default at the moment this runs.
        return String.format("%s %s release:%s device:%s (%s; %s; %s)", appName, getAppVersion(), getAppReleaseDate(), getDeviceType(), deviceName, osVersion, deviceCulture);
    }

    //---------------------------------------------------------------------------------------------
    // Set current

    public static void setCurrent(CustomAppConfig config) {
        // The static field is plainly reassigned with no synchronization, so the last call wins
        // and earlier instances are dropped.
        _current = config;
    }

    /**
     * Returns null until setCurrent has been called, so callers that run before setup must handle
     * a null result.
     */
    public static CustomAppConfig getCurrent() {
        return _current;
    }
}
