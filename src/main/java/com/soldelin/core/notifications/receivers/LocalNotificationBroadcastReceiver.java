/*
 * Handles two kinds of broadcast. After boot it reloads the stored pending list and schedules it
 * again. Any other intent is treated as a fired alarm: its bundle extra holds the notification's
 * parameters, which are parsed and displayed.
 */
package com.soldelin.core.notifications.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.soldelin.core.notifications.CoreNotificationBuilder;
import com.soldelin.core.notifications.data.NotificationParameters;
import com.soldelin.core.notifications.data.NotificationParserLocal;
import com.soldelin.core.notifications.storage.ScheduledLocalNotifications;

/**
 * Shows a local notification when its alarm fires, and sets the pending alarms again after the
 * device has booted.
 */
public class LocalNotificationBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
        {
            Log.i("CoreNotificationsModule", "LocalNotificationBroadcastReceiver::onReceive boot completed");
            // Alarms are cleared when the device reboots, so init first reads the list from
            // storage and each entry is then scheduled again. The return keeps the boot intent
            // away from the parser below.
            ScheduledLocalNotifications.getInstance().init(context);
            ScheduledLocalNotifications.getInstance().rescheduleLocalNotifications(context);
            return;
        }

        NotificationParameters notificationParameters =
            NotificationParserLocal.parse(intent.getBundleExtra(NotificationParserLocal.INTENT_EXTRA));

        CoreNotificationBuilder.cacheMainActivityClass(context, context.getPackageName());
        CoreNotificationBuilder.displayNotification(context, notificationParameters);
    }
}
