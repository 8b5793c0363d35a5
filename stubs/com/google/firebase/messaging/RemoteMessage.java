// Stand-in for Firebase Messaging's RemoteMessage: a push message, its sender ("/topics/<name>"
// for a topic message) and its data. A run builds one to deliver it to a FirebaseMessagingService.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final String _from;
    private final Map<String, String> _data;

    public RemoteMessage(String from, Map<String, String> data) {
        _from = from;
        _data = data;
    }

    public String getFrom() {
        return _from;
    }

    public Map<String, String> getData() {
        return _data;
    }
}
