/*
 * Gives the base token service its FCM manager, which is looked up in the shared Managers registry
 * on every call instead of being cached.
 */
package com.telmezo.custom.fcm;

import com.telmezo.data.fcm.FcmManager;
import com.telmezo.data.fcm.FcmTokenService;
import com.telmezo.lib.managers.Managers;

public class AppFcmTokenService extends FcmTokenService {

    //---------------------------------------------------------------------------------------------
    // Overrides

    @Override
    protected FcmManager _getFcmManager() {
        return Managers.getManager(FcmManager.class);
    }

}
