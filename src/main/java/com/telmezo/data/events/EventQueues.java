/*
 * Declares the app's event queues as shared static EventQueue instances, created once when the
 * class loads. Components get a stream by passing one of these instances to EventBus.queue, as
 * FcmManager does for APPLICATION_STARTED and AUTH_STATUS_CHANGE, so publishers and subscribers
 * meet through these constants. Most queues are typed Object and accept any payload, while a few
 * name a concrete event class so subscribers receive that type directly.
 */
package com.telmezo.data.events;

import com.telmezo.data.bus.EventQueue;

public class EventQueues {

  /**
   * Object-typed queues like this one impose no payload type, so a subscriber has to check or cast
   * what it receives.
   */
  public static final EventQueue<Object> FAVORITE_SHOW_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<Object> BOOKMARKED_EPISODE_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<Object> LIKED_EPISODE_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<Object> USER_COLLECTION_UPDATE = new EventQueue<>();

  public static final EventQueue<Object> OFFLINE_EPISODE_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<Object> OFFLINE_EPISODE_FETCH_COMPLETED = new EventQueue<>();

  public static final EventQueue<Object> PLAYED_EPISODE_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<Object> FAVORITE_SHOW_EPISODE_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<Object> PLAYBACK_QUEUE_CHANGED = new EventQueue<>();

  public static final EventQueue<Object> PLAYBACK_EPISODE_CHANGE = new EventQueue<>();

  public static final EventQueue<Object> PLAYBACK_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<Object> PLAYBACK_EPISODE_UPDATE = new EventQueue<>();

  public static final EventQueue<Object> PLAYBACK_SEGMENT_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<Object> PLAYBACK_SESSION_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<Object> EPISODE_MESSAGE_SEND_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<Object> EPISODE_MESSAGE_DELETE_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<Object> USER_BLOCK_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<Object> USER_UNBLOCK_STATE_CHANGE = new EventQueue<>();

  /**
   * From here some queues are typed with an event class, which lets consumers such as FcmManager's
   * handlers take the event type without casting.
   */
  public static final EventQueue<LoggedUserUpdatedEvent> LOGGED_USER_UPDATE = new EventQueue<>();

  public static final EventQueue<AuthStateChangeEvent> AUTH_STATUS_CHANGE = new EventQueue<>();

  public static final EventQueue<EditUserStateChangeEvent> EDIT_USER_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<AuthInvalidationEvent> AUTH_INVALIDATION = new EventQueue<>();

  public static final EventQueue<Object> AUDIO_AD_BANNER_IMPRESSION = new EventQueue<>();

  public static final EventQueue<Object> AUDIO_AD_BANNER_OPEN = new EventQueue<>();

  /**
   * FcmManager subscribes here and redoes its topic subscriptions whenever an
   * ApplicationStartedEvent arrives.
   */
  public static final EventQueue<ApplicationStartedEvent> APPLICATION_STARTED = new EventQueue<>();

  /**
   * Built with an int argument, as are DATABASE_STRUCTURE_CHANGE and APP_UPGRADE; every other
   * queue uses the no-argument constructor.
   */
  public static final EventQueue<Object> LOCAL_NOTIFICATION = new EventQueue<>(2);

  public static final EventQueue<Object> FOLLOW_USER_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<Object> NETWORK_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<Object> DATABASE_STRUCTURE_CHANGE = new EventQueue<>(1);

  public static final EventQueue<PreferenceChangeEvent> PREFERENCE_CHANGE = new EventQueue<>();

  public static final EventQueue<Object> CHANNEL_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<Object> CHANNEL_EPISODES_CHANGE = new EventQueue<>();

  /**
   * LOCALE_CONTENTS_COUNTRY_CHANGE and LOCALE_DEVICE_COUNTRY_CHANGE share the CountryChangeEvent
   * type, so it is the queue, not the event, that tells which country changed.
   */
  public static final EventQueue<CountryChangeEvent> LOCALE_CONTENTS_COUNTRY_CHANGE = new EventQueue<>();

  public static final EventQueue<LanguageChangeEvent> LOCALE_CONTENTS_LANGUAGE_CHANGE = new EventQueue<>();

  public static final EventQueue<CountryChangeEvent> LOCALE_DEVICE_COUNTRY_CHANGE = new EventQueue<>();

  public static final EventQueue<Object> APP_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<Object> APP_UPGRADE = new EventQueue<>(1);

  public static final EventQueue<Object> NOTIFICATION_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<Object> NOTIFICATIONS_UPDATED = new EventQueue<>();

  public static final EventQueue<Object> NOTIFICATION_UNREAD_CHANGE = new EventQueue<>();

  public static final EventQueue<Object> EPISODE_CHAPTERS_AVAILABLE = new EventQueue<>();

}
