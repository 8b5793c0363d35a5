/*
 * Holds the app's fixed settings: store and API identifiers, host addresses, third-party service
 * keys and feature flags. All of them are set once in the constructor and only read afterwards. A
 * subclass supplies the user agent through _createDefaultUserAgent, which the constructor calls as
 * its last step and stores.
 */
package com.telmezo.lib.config;

import com.telmezo.android.http.HttpHost;
import com.telmezo.lib.util.StringUtil;

abstract public class AppConfig {
	
	/*
	 * Instance variables
	 */
	private final String _storeAppId;
	private final String _apiAppId;
	private final String _apiAppSecret;
	private final String _appCodename;
	private final String _appVersion;
	private final String _appReleaseDate;
	private final HttpHost _apiHost;
	private final HttpHost _wwwHost;
	private final HttpHost _searchHost;
	private final HttpHost _waveformHost;
	private final HttpHost _tubeHost;
	private final String _hockeyAppId;
	private final boolean _hockeyAppCrashEnabled;
	private final boolean _hockeyAppUpdateEnabled;
	private final String _pusherAppKey;
	private final String _facebookAppId;
	private final boolean _facebookEventsEnabled;
	private final boolean _firebaseEventsEnabled;
	private final String _twitterConsumerKey;
	private final String _twitterConsumerSecret;
	private final String _googleClientId;
	private final String _gaTrackingId;
	private final boolean _analyticsEnabled;
	private final String _userAgent;
	private final String _deviceType;
	
	/*
	 * Constructor
	 */
	public AppConfig(
			String storeAppId,
			String codename,
			String version,
			String relDate,
			String apiAppId,
			String apiAppSecret,
			HttpHost apiHost,
			HttpHost wwwHost,
			String pusherAppKey,
			HttpHost searchHost,
			HttpHost waveformHost,
			String hockeyAppId,
			boolean hockeyAppCrashEnabled,
			boolean hockeyAppUpdateEnabled,
			String facebookAppId,
			boolean facebookEventsEnabled,
			String twitterConsumerKey,
			String twitterConsumerSecret,
			String googleClientId,
			String gaTrackingId,
			boolean analyticsEnabled,
			HttpHost tubeHost,
			String deviceType,
			boolean firebaseEventsEnabled
	) {
		// Arguments are positional, and their order differs from the field order: e.g.
		// pusherAppKey follows wwwHost and firebaseEventsEnabled comes last. Callers must match
		// the parameter list, not the field list.
		_storeAppId = storeAppId;
		_appCodename = codename;
		_appVersion = version;
		_appReleaseDate = relDate;
		_apiAppId = apiAppId;
		_apiAppSecret = apiAppSecret;
		_apiHost = apiHost;
		_wwwHost = wwwHost;
		_pusherAppKey = pusherAppKey;
		_searchHost = searchHost;
		_waveformHost = waveformHost;
		_hockeyAppId = hockeyAppId;
		_hockeyAppCrashEnabled = hockeyAppCrashEnabled;
		_hockeyAppUpdateEnabled = hockeyAppUpdateEnabled;
		_facebookAppId = facebookAppId;
		_facebookEventsEnabled = facebookEventsEnabled;
		_firebaseEventsEnabled = firebaseEventsEnabled;
		_twitterConsumerKey = twitterConsumerKey;
		_twitterConsumerSecret = twitterConsumerSecret;
		_googleClientId = googleClientId;
		_gaTrackingId = gaTrackingId;
		_analyticsEnabled = analyticsEnabled;
		_tubeHost = tubeHost;
		_deviceType = deviceType;
		// Assigned last, so the override runs after every field above is set and may use this
		// class's getters. The subclass's own fields are not yet initialised when it runs.
		_userAgent = _createDefaultUserAgent();
	}
	
	/*
	 * Public APIs
	 */
	public String getStoreAppId() {
		return _storeAppId;
	}
	
	public String getApiAppId() {
		return _apiAppId;
	}
	
	public String getApiAppSecret() {
		// Returns the secret as converted by StringUtil rather than the raw value passed to the
		// constructor.
		return StringUtil.deobfuscate(_apiAppSecret);
	}
	
	public String getAppCodename() {
		return _appCodename;
	}
	
	public String getAppVersion() {
		return _appVersion;
	}
	
	public String getAppReleaseDate() {
		return _appReleaseDate;
	}
	
	public HttpHost getApiHost() {
		return _apiHost;
	}
	
	public HttpHost getWwwHost() {
		return _wwwHost;
	}
	
	public String getPusherAppKey() {
		return _pusherAppKey;
	}
	
	public HttpHost getSearchHost() {
		return _searchHost;
	}
	
	public HttpHost getWaveformHost() {
		return _waveformHost;
	}
	
	public String getHockeyAppId() {
		return _hockeyAppId;
	}
	
	public boolean isHockeyAppCrashEnabled() {
		return _hockeyAppCrashEnabled;
	}
	
	public boolean isHockeyAppUpdateEnabled() {
		return _hockeyAppUpdateEnabled;
	}

	public String getTwitterConsumerKey() {
		return _twitterConsumerKey;
	}

	public String getTwitterConsumerSecret() {
		return _twitterConsumerSecret;
	}

	public String getUserAgent() {
		// Built once by the subclass during construction and cached, so every call returns the
		// same string.
		return _userAgent;
	}
	
	public boolean isAnalyticsEnabled() {
		return _analyticsEnabled;
	}
	
	public String getGoogleAnalyticsTrackingId() {
		return _gaTrackingId;
	}
	
	public String getDeviceType() {
		return _deviceType;
	}
	
	/*
	 * Internals
	 */
	abstract protected String _createDefaultUserAgent();
	
}
