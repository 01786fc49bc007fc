package com.soldelin.core.frontend.notifications.vos;

import java.util.Map;

/**
 * A notification as the game receives it: title, text and the data sent with it.
 */
public class ReceivedNotification {

    private final String title;
    private final String text;
    private final Map<String, String> data;

    public ReceivedNotification(String title, String text, Map<String, String> data) {
        this.title = title;
        this.text = text;
        this.data = data;
    }

    @Override
    public String toString() {
        return "ReceivedNotification{title='" + title + "', text='" + text + "', data=" + data + "}";
    }
}
