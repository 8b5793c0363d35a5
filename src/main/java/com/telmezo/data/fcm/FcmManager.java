/*
 * Manages Firebase Cloud Messaging topic subscriptions: a "global" topic when the constructor flag
 * asks for it, and a per-user topic named "user_" plus the logged user's id. The constructor wires
 * two bus handlers so that application start resubscribes both topics, AUTH_SUCCESS subscribes the
 * new user's topic and LOGOUT unsubscribes it. tokenRefreshed repeats the same subscriptions when
 * called. Every subscribe and unsubscribe is skipped when the Play Services check at construction
 * disabled the manager.
 */
package com.telmezo.data.fcm;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.ApplicationStartedEvent;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FcmManager {

  private static Logger LOGGER = LoggerFactory.getLogger(FcmManager.class);

  private final Context _context;

  private final EventBus _bus;

  private final UserManager _userManager;

  private final boolean _subscribeToGlobalEvents;

  private final boolean _enabled;

  public FcmManager(Context context, EventBus bus, UserManager userManager, boolean subscribeToGlobalEvents) {
    _context = context;
    _bus = bus;
    _userManager = userManager;
    _subscribeToGlobalEvents = subscribeToGlobalEvents;
    // Disabled only when Play Services reports result code 16
    _enabled = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != 16;

    // Both handlers are delivered on the main thread, so the topic calls that events trigger run
    // there.
    _bus.queue(EventQueues.APPLICATION_STARTED).observeOn(RxSchedulers.mainThread()).subscribe(new HandleApplicationStarted());
    _bus.queue(EventQueues.AUTH_STATUS_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleAuthStateChange());
  }

  public void subscribe(String topic) {
    if (_enabled) {
      LOGGER.info("Subscribe to topic: " + topic);
      FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }
  }

  public void unsubscribe(String topic) {
    if (_enabled) {
      LOGGER.info("Unsubscribe from topic: " + topic);
      FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }
  }

  /**
   * Meant to be called from outside when the messaging token changes, and repeats the same
   * subscriptions as application start.
   */
  public void tokenRefreshed() {
    if (_enabled) {
      LOGGER.info("Token refreshed");
      _subscribeToTopics();
    }
  }

  private void _subscribeToTopics() {
    if (_subscribeToGlobalEvents) {
      subscribe("global");
    }

    // For a logged user with id 42 this subscribes to "user_42". With nobody logged in, only the
    // global topic is touched, and only if that flag is set.
    if (_userManager.isUserLogged()) {
      subscribe("user_" + _userManager.getLoggedUserId());
    }
  }

  private class HandleAuthStateChange extends DefaultConsumer<AuthStateChangeEvent> {

    @Override
    protected void _accept(AuthStateChangeEvent event) {
      // Other states, such as AUTH_START and AUTH_FAILURE, carry no user and fall through to
      // default.
      switch (event.getState()) {
        case AUTH_SUCCESS:
          FcmManager.this.subscribe("user_" + event.getUser().getUserId());
        break;
        case LOGOUT:
          FcmManager.this.unsubscribe("user_" + event.getUser().getUserId());
        break;
        default:
        break;
      }
    }

  }

  private class HandleApplicationStarted extends DefaultConsumer<ApplicationStartedEvent> {
    @Override
    protected void _accept(ApplicationStartedEvent event) {
      FcmManager.this._subscribeToTopics();
    }
  }

}
