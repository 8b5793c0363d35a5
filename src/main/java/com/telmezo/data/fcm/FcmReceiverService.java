/*
 * Base Firebase messaging service that filters incoming topic messages before a subclass handles
 * them. A user topic that belongs to a different id is unsubscribed through the subclass's
 * FcmManager. Every other topic goes to _handleMessage. Subclasses supply the manager, the logged
 * user id and the handling.
 */
package com.telmezo.data.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telmezo.lib.util.StringUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FcmReceiverService extends FirebaseMessagingService {

  private static Logger LOGGER = LoggerFactory.getLogger(FcmReceiverService.class);

  /**
   * Captures the numeric id from user topics. For "/topics/user_42" the group is "42".
   */
  private static final Pattern USER_TOPIC_PATTERN = Pattern.compile("/topics/user_(\\d+)");

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    super.onMessageReceived(remoteMessage);

    String from = remoteMessage.getFrom();
    Map<String, String> data = remoteMessage.getData();
    LOGGER.info("onMessageReceived, topic: {}, message: {}", from, data);

    // Messages with an empty sender are logged but neither validated nor handled.
    if (!StringUtil.isEmpty(from)) {
      if (!_validateTopic(from)) {
        _getFcmManager().unsubscribe(from);
      } else {
        _handleMessage(from, data);
      }
    }
  }

  // A user topic is valid only when it belongs to the logged user
  private boolean _validateTopic(String from) {
    Matcher userTopicMatcher = USER_TOPIC_PATTERN.matcher(from);
    // For "/topics/user_42" this is true when the logged user is 42 and false when it is 7.
    // "/topics/global" does not match and counts as valid; digits too long for an int make
    // parseInt throw.
    return !userTopicMatcher.find() || _getLoggedUserId() == Integer.parseInt(userTopicMatcher.group(1));
  }

  protected abstract FcmManager _getFcmManager();

  protected abstract int _getLoggedUserId();

  protected abstract void _handleMessage(String topic, Map<String, String> data);
}
