/*
 * Events the notifications service passes to the game: whether initialisation succeeded or failed,
 * a notification that arrived, and a notification the app was opened from.
 */
package com.soldelin.core.frontend.notifications;

import com.soldelin.core.frontend.notifications.vos.NotificationError;
import com.soldelin.core.frontend.notifications.vos.ReceivedNotification;

/**
 * The events that the notifications service reports to the game.
 */
public interface INotificationsGameCallbacks {

    void onInitSuccessful();

    void onInitFailed(NotificationError notificationError);

    void onNotificationReceived(ReceivedNotification receivedNotification);

    void onOpenedFromNotification(ReceivedNotification receivedNotification);
}
