package com.telmezo.custom.user;

import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.events.UserSignInSuccessEvent;
import com.telmezo.lib.events.UserSignOutEvent;
import com.telmezo.lib.events.UserUpdateSuccessEvent;
import com.telmezo.lib.user.UserManager;

import de.greenrobot.event.EventBus;

/**
 * Bridge between old UserManager and new UserManager.
 *
 * This bridge helps to keep the code in sync between the old and the new
 * API version, which have to share user authentication data and status.
 */
public class UserManagerBridge {
    private final EventBus _busV1;
    private final com.telmezo.data.bus.EventBus _busV2;
    private final UserManager _userManagerV1;
    private final com.telmezo.data.managers.UserManager _userManagerV2;

    public UserManagerBridge(EventBus busV1, com.telmezo.data.bus.EventBus busV2, UserManager userManagerV1, com.telmezo.data.managers.UserManager userManagerV2) {
        _busV1 = busV1;
        _busV2 = busV2;
        _userManagerV1 = userManagerV1;
        _userManagerV2 = userManagerV2;

        // If only the old manager has a logged user, the new one is authenticated from its auth
        // key digest, carrying the existing session over. A null new manager skips this check
        // only.
        if (_userManagerV2 != null && !_userManagerV2.isUserLogged() && _userManagerV1.isUserLogged()) {
            _userManagerV2.authenticateWithApiV1(_userManagerV1.getUser().getAuthKey().generateDigest());
        }

        // Subscribe to old events
        _busV1.register(this);

        // Subscribe to new events
        _busV2.queue(EventQueues.AUTH_STATUS_CHANGE)
            .subscribeOn(RxSchedulers.mainThread())
            .subscribe(new HandleAuthStateChange());
    }

    /**
     * On user sign in.
     */
    public void onEventMainThread(UserSignInSuccessEvent event) {
        // Each old-API sign in re-authenticates the new manager with the fresh auth key digest.
        _userManagerV2.authenticateWithApiV1(event.getUser().getAuthKey().generateDigest());
    }

    /**
     * On user update.
     */
    public void onEventMainThread(UserUpdateSuccessEvent event) {
        _userManagerV2.syncUser();
    }

    /**
     * On user sign out.
     */
    public void onEventMainThread(UserSignOutEvent event) {
        // Sign out in the old manager logs out the new one. Its LOGOUT event reaches the handler
        // below.
        _userManagerV2.logout();
    }

    // Logout old UserManager
    private class HandleAuthStateChange extends DefaultConsumer<AuthStateChangeEvent> {
        @Override
        protected void _accept(AuthStateChangeEvent event) {
            // The old manager is logged out only while it still reports a logged user, so a logout
            // begun there is not repeated.
            if (event.getState() == AuthStateChangeEvent.State.LOGOUT && _userManagerV1.isUserLogged()) {
                _userManagerV1.logout();
            }
        }
    }
}
