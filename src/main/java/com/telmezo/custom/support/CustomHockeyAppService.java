/*
 * Adapts the HockeyApp service to this app: the constructor passes its arguments unchanged to the
 * base class, and the one override makes the service use the app's CustomAppSupportManager from
 * the Managers registry.
 */
package com.telmezo.custom.support;

import android.app.Activity;

import com.telmezo.lib.config.AppConfig;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.support.HockeyAppService;
import com.telmezo.lib.support.SupportManager;

/**
 * HockeyApp library customization.
 *
 * This class allows to customize the behaviour of the HockeyApp library.
 */
public class CustomHockeyAppService extends HockeyAppService {

    public CustomHockeyAppService(Activity activity, AppConfig config, boolean crashReportingEnabled, boolean updateEnabled) {
        super(activity, config, crashReportingEnabled, updateEnabled);
    }

    @Override
    protected SupportManager _getSupportManager() {
        return Managers.getManager(CustomAppSupportManager.class);
    }
}
