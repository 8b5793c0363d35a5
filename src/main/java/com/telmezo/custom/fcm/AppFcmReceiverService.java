/*
 * Push-message receiver that gives its base service the FCM manager and the logged user's id, and
 * handles incoming data messages. The managers and the main-thread handler are set in onCreate, so
 * the overrides depend on onCreate having run first. Each message is posted to the main thread.
 * There, a message with action "sync" and what "user" makes the user manager sync the logged user;
 * anything else is ignored.
 */
package com.telmezo.custom.fcm;

import android.os.Handler;
import android.os.Looper;

import com.telmezo.data.fcm.FcmManager;
import com.telmezo.data.fcm.FcmReceiverService;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;

import java.util.Map;

public class AppFcmReceiverService extends FcmReceiverService {

    // Service dependencies
    private FcmManager _fcmManager;
    private UserManager _userManager;

    // UI thread handler
    private Handler _handler;

    //---------------------------------------------------------------------------------------------
    // Overrides

    @Override
    public void onCreate() {
        super.onCreate();

        // Init service dependencies
        _fcmManager = Managers.getManager(FcmManager.class);
        _userManager = Managers.getManager(UserManager.class);

        // Init variables
        _handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected FcmManager _getFcmManager() {
        return _fcmManager;
    }

    @Override
    protected int _getLoggedUserId() {
        // Returns 0 when no user is logged in.
        return _userManager.isUserLogged() ? _userManager.getUser().getUserId() : 0;
    }

    @Override
    protected void _handleMessage(String from, Map<String, String> data) {
        // Posting to the main looper runs the processing on the UI thread, whatever thread
        // delivered the message.
        _handler.post(new ProcessReceivedMessage(_userManager, from, data));
    }

    //---------------------------------------------------------------------------------------------
    // Helpers

    private class ProcessReceivedMessage implements Runnable {

        /**
         * This copy of the user manager is passed in through the constructor and shadows the outer
         * service's field of the same name.
         */
        private final UserManager _userManager;
        private final String _from;
        private final Map<String, String> _data;

        public ProcessReceivedMessage(UserManager userManager, String from, Map<String, String> data) {
            _userManager = userManager;
            _from = from;
            _data = data;
        }

        @Override
        public void run() {
            // A missing action, or any value other than "sync", falls through and does nothing.
            String action = _data.get("action");

            if("sync".equals(action)) {
                _processActionSync(_data);
            }
        }

        private void _processActionSync(Map<String, String> data) {
            // Only what="user" is handled. Other values are ignored silently.
            String what = data.get("what");

            // Sync the logged user
            if("user".equals(what)) {
                _userManager.syncUser(true);
            }
        }
    }

}
