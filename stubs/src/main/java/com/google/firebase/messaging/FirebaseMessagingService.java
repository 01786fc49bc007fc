/*
 * Stand-in for Firebase's messaging service (the push service itself can't be had here). As on a
 * device, a push or a new token reaches the app as a start of this service with the action
 * MESSAGING_EVENT: an intent whose extras hold EXTRA_NEW_TOKEN brings a new token, any other
 * brings a message, its extras being the message (see RemoteMessage).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String EXTRA_NEW_TOKEN = "new_token";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null && intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (extras.containsKey(EXTRA_NEW_TOKEN)) {
            onNewToken(extras.getString(EXTRA_NEW_TOKEN));
        } else {
            onMessageReceived(new RemoteMessage(extras));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
