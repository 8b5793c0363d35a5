package com.telmezo.data.fcm;

import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * A new FCM token drops the topic subscriptions, so FcmManager subscribes them again.
 */
public abstract class FcmTokenService extends FirebaseInstanceIdService {

  @Override
  public void onTokenRefresh() {
    _getFcmManager().tokenRefreshed();
  }

  protected abstract FcmManager _getFcmManager();
}
