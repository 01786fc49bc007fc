package com.soldelin.core.frontend.notifications;

import com.soldelin.core.frontend.notifications.vos.ReceivedNotification;
import com.soldelin.core.frontend.notifications.wrapper.BuildInfo;
import com.soldelin.core.frontend.notifications.wrapper.FirebaseMessagingHandler;

/**
 * The push notification service that the game calls, and that the Android side reports to.
 */
public interface INotificationsService {

    void init(INotificationsGameCallbacks gameCallbacks, FirebaseMessagingHandler firebaseMessagingHandler,
            BuildInfo buildInfo);

    String getDeviceToken();

    void setDeviceToken(String token);

    void onNotificationReceived(ReceivedNotification receivedNotification);

    void onOpenedFromNotification(ReceivedNotification receivedNotification);
}
