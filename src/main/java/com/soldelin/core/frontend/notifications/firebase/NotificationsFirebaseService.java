/*
 * Firebase messaging service that turns each incoming remote message into a ReceivedNotification
 * and passes it, along with refreshed tokens, to the NotificationsService singleton. It reaches
 * the singleton through getInstance, so it works before init has run, but until callbacks are set
 * the notification is dropped there.
 */
package com.soldelin.core.frontend.notifications.firebase;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.soldelin.core.frontend.notifications.NotificationsService;
import com.soldelin.core.frontend.notifications.logger.Logger;
import com.soldelin.core.frontend.notifications.vos.ReceivedNotification;

import java.util.Map;

public class NotificationsFirebaseService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        Logger.debug("NotificationsFirebaseService::onMessageReceived");

        Map<String, String> remoteData = message.getData();
        RemoteMessage.Notification notification = message.getNotification();
        // A data-only message has no notification part, so title and text fall back to "" while
        // the data map still carries the payload.
        String title = notification != null ? notification.getTitle() : "";
        String text = notification != null ? notification.getBody() : "";

        ReceivedNotification receivedNotification = new ReceivedNotification(title, text, remoteData);
        Logger.verbose("NotificationsFirebaseService::onMessageReceived: receivedNotification" + receivedNotification.toString());

        NotificationsService.getInstance().onNotificationReceived(receivedNotification);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        Logger.debug("NotificationsFirebaseService::onNewToken new token: " + token);
        // Goes through setDeviceToken, which updates the stored token without triggering
        // onInitSuccessful.
        NotificationsService.getInstance().setDeviceToken(token);
    }
}
