/*
 * Runs once when the process starts and wires two stacks side by side. The v1 managers share the
 * default greenrobot EventBus, one ApiManager and the UserConfig on the "user" preferences. The v2
 * data managers share their own Rx EventBus, one ApiClient and the "data_v2" preferences, and
 * UserManagerBridge is given both buses and both user managers. The steps run in a fixed order:
 * config, image loader, v1, v2, install bookkeeping with the APPLICATION_STARTED event, and last
 * the first data load.
 */
package com.telmezo.custom;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telmezo.android.http.HttpHost;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.prod.app_46961.R;
import com.telmezo.custom.support.CustomAppSupportManager;
import com.telmezo.custom.user.UserManagerBridge;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.events.ApplicationStartedEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.fcm.FcmManager;
import com.telmezo.data.locale.LocaleService;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.models.ApiApplication;
import com.telmezo.data.repositories.UserRepository;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.async.AsyncManager;
import com.telmezo.lib.audio.player.PlayerManager;
import com.telmezo.lib.config.UserConfig;
import com.telmezo.lib.episode.EpisodeManager;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.realtime.EpisodeRealtimeManager;
import com.telmezo.lib.user.UserManager;

import de.greenrobot.event.EventBus;

import java.util.UUID;

import okhttp3.OkHttpClient;

/**
 * The start: builds the app config from the settings in res/values, creates the managers, registers
 * those looked up by type in Managers and loads the app data. The system property
 * "telmezo.server.port" (and "telmezo.realtime.port") points the hosts set to this machine at a port
 * chosen at run time.
 */
public class CustomApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		Resources res = getResources();
		// Every value comes from a resource; the hosts go through _host, so a host on this machine
		// can take its port from the system property.
		CustomAppConfig config = new CustomAppConfig(getString(R.string.config_store_app_id), getString(R.string.config_store_app_name),
				getString(R.string.config_app_codename), getString(R.string.config_app_version), getString(R.string.config_app_release_date),
				res.getInteger(R.integer.config_user_app_id), getString(R.string.config_api_app_id), getString(R.string.config_api_app_secret),
				_host(R.string.config_api_host), _host(R.string.config_www_host), getString(R.string.config_pusher_app_key),
				_host(R.string.config_search_host), _host(R.string.config_waveform_host), getString(R.string.config_hockeyapp_id),
				res.getBoolean(R.bool.config_hockeyapp_crash_enabled), res.getBoolean(R.bool.config_hockeyapp_update_enabled),
				getString(R.string.config_facebook_app_id), getString(R.string.config_twitter_consumer_key),
				getString(R.string.config_twitter_consumer_secret), getString(R.string.config_ga_tracking_id),
				res.getBoolean(R.bool.config_ga_tracking_enabled), getString(R.string.config_device_type));
		CustomAppConfig.setCurrent(config);

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		// Library v1
		EventBus bus = EventBus.getDefault();
		UserConfig userConfig = new UserConfig(getSharedPreferences("user", Context.MODE_PRIVATE));
		ApiManager api = new ApiManager(bus, config.getApiHost(), config.getWwwHost(), config.getSearchHost(), config.getWaveformHost(),
				config.getUserAgent(), config.getApiAppId(), userConfig);
		UserManager userManager = new UserManager(bus, new AsyncManager(), api, userConfig, getCacheDir());
		DataManager dataManager = new DataManager(bus, api, config.getUserAppId());
		// The same ApiManager, UserManager and DataManager instances stay in locals and are handed
		// to the managers built below.
		Managers.registerManager(ApiManager.class, api);
		Managers.registerManager(UserManager.class, userManager);
		Managers.registerManager(DataManager.class, dataManager);
		Managers.registerManager(PlayerManager.class, new PlayerManager(this, bus, api, config.getReferrer()));
		Managers.registerManager(EpisodeManager.class, new EpisodeManager(bus, api, userManager));
		// Unlike _host, this port property applies whatever the host is; Integer.getInteger falls
		// back to config_pusher_port when the property is unset or not a number.
		Managers.registerManager(EpisodeRealtimeManager.class, new EpisodeRealtimeManager(config.getPusherAppKey(),
				getString(R.string.config_pusher_host), Integer.getInteger("telmezo.realtime.port", res.getInteger(R.integer.config_pusher_port))));
		Managers.registerManager(CustomAppSupportManager.class, new CustomAppSupportManager(this));

		// Data v2, kept in step with v1 by the bridge
		com.telmezo.data.bus.EventBus busV2 = new com.telmezo.data.bus.EventBus();
		// Kept apart from the v1 "user" preferences; userManagerV2 and preferencesManager read and
		// write this same file.
		SharedPreferences preferences = getSharedPreferences("data_v2", Context.MODE_PRIVATE);
		// The v2 client uses its own host setting, config_api_v2_host, converted to a URI.
		ApiClient apiClient = new ApiClient(new OkHttpClient(), _host(R.string.config_api_v2_host).toURI(), config.getUserAgent(),
				config.getApiAppId(), new LocaleService(), busV2);
		UserRepository userRepository = new UserRepository(apiClient, new ApiApplication(config.getApiAppId(), config.getApiAppSecret()));
		com.telmezo.data.managers.UserManager userManagerV2 = new com.telmezo.data.managers.UserManager(userRepository, busV2, apiClient, preferences);
		PreferencesManager preferencesManager = new PreferencesManager(busV2, preferences);
		Managers.registerManager(FcmManager.class, new FcmManager(this, busV2, userManagerV2, true));
		new UserManagerBridge(bus, busV2, userManager, userManagerV2);

		// A new install has no install UUID stored yet
		boolean newInstall = preferencesManager.getInstallUUID() == null;
		// The UUID and timestamp are stored only on the first start, so every later start reads a
		// UUID and sees newInstall false.
		if (newInstall) {
			preferencesManager.setInstallUUID(UUID.randomUUID().toString());
			preferencesManager.setInstallTimestamp(System.currentTimeMillis());
		}
		// On a new install the timestamp sent is the one just stored; otherwise it is the one
		// stored on the first start.
		busV2.publish(EventQueues.APPLICATION_STARTED, ApplicationStartedEvent.started(newInstall, preferencesManager.getInstallTimestamp()));

		// init only starts the request, so onCreate returns while DataManager is INITIALIZING and
		// the result arrives later on the main thread.
		dataManager.init();
	}

	/**
	 * Reads a setting of three colon-separated parts: the second is the host name, the third the
	 * port, and the first goes to HttpHost as its last argument.
	 */
	private HttpHost _host(int setting) {
		String[] parts = getString(setting).split(":");
		int port = "127.0.0.1".equals(parts[1]) ? Integer.getInteger("telmezo.server.port", Integer.parseInt(parts[2])) : Integer.parseInt(parts[2]);
		return new HttpHost(parts[1], port, parts[0]);
	}
}
