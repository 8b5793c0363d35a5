// Stand-in for Firebase Messaging's FirebaseMessaging: keeps this device's topic subscriptions in
// a set that a run can read with getSubscribedTopics(). Like the real one, a leading "/topics/"
// is dropped from the topic name.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> _topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized void subscribeToTopic(String topic) {
        _topics.add(_name(topic));
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        _topics.remove(_name(topic));
    }

    public synchronized Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(_topics));
    }

    private static String _name(String topic) {
        return topic.startsWith("/topics/") ? topic.substring("/topics/".length()) : topic;
    }
}
