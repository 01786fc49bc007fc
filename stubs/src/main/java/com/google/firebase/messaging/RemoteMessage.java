/*
 * Stand-in for Firebase's push message, read from the extras of the intent that delivers it:
 * the extras NOTIFICATION_TITLE and NOTIFICATION_BODY make its notification part, every other
 * string extra is its data.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    public static final String NOTIFICATION_TITLE = "notification.title";
    public static final String NOTIFICATION_BODY = "notification.body";

    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    RemoteMessage(Bundle extras) {
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            // Keeps every other string extra; Firebase's own message also leaves its reserved
            // keys, such as those starting with google. or gcm., out of the data.
            if (value instanceof String && !key.equals(NOTIFICATION_TITLE) && !key.equals(NOTIFICATION_BODY)) {
                data.put(key, (String) value);
            }
        }
        boolean hasNotification = extras.containsKey(NOTIFICATION_TITLE) || extras.containsKey(NOTIFICATION_BODY);
        notification = hasNotification
                ? new Notification(extras.getString(NOTIFICATION_TITLE), extras.getString(NOTIFICATION_BODY))
                : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
