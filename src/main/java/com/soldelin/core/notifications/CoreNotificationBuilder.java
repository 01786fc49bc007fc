/*
 * Turns NotificationParameters into a system notification whose tap reopens the app's launcher
 * activity with the notification's user info. While the app is in the foreground it first forwards
 * the user info to Unity instead. cacheMainActivityClass must run before buildNotification,
 * because the tap intent targets the cached class. displayNotification builds the notification and
 * posts it under an id derived from notification_id, or a fixed id in single-notification mode. It
 * then updates the badge count kept by Notifications.
 */
package com.soldelin.core.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.soldelin.core.notifications.data.NotificationParameters;
import com.soldelin.core.notifications.data.UserInfoParser;

public class CoreNotificationBuilder {

    /**
     * Launcher activity class shared by every build; it is set by the first successful lookup in
     * cacheMainActivityClass and not replaced afterwards.
     */
    private static Class MainActivity;

    public static Notification buildNotification(Context context, NotificationParameters notificationParameters) {
        // Stays null when any step throws, because the catch below only logs; displayNotification
        // treats null as "do not show".
        Notification notification = null;

        try {
            Intent result_intent = new Intent(context, MainActivity);
            // These flags bring an already running activity instance to the front rather than
            // starting another on top of it.
            result_intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            result_intent.setAction(Intent.ACTION_MAIN);
            result_intent.addCategory(Intent.CATEGORY_LAUNCHER);

            result_intent.putExtra("user_info", notificationParameters.userInfo);

            // The hash of notification_id as request code keeps one PendingIntent per id.
            // FLAG_UPDATE_CURRENT replaces the extras of an existing one, so posting the same id
            // again carries its newest user_info; two ids whose hashes collide share one
            // PendingIntent.
            PendingIntent pending_intent =
                PendingIntent.getActivity(
                    context,
                    notificationParameters.userInfo.notification_id.hashCode(),
                    result_intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentIntent(pending_intent);
            builder.setContentTitle(notificationParameters.contentTitle).setContentText(notificationParameters.contentFirstLine).setTicker(
                notificationParameters.tickerText);

            String package_name = context.getPackageName();
            Resources res = context.getResources();
            if (res != null) {
                // getIdentifier returns 0 when no drawable has that name. notify rejects a notification
                // without a small icon, so a missing small icon name falls back to the default one; a
                // missing large icon name leaves that icon unset.
                int small_icon_id = res.getIdentifier(notificationParameters.smallIcon, "drawable", package_name);
                if (small_icon_id == 0) {
                    small_icon_id = res.getIdentifier(new NotificationParameters().smallIcon, "drawable", package_name);
                }
                if (small_icon_id != 0) {
                    builder.setSmallIcon(small_icon_id);
                }

                int large_icon_id = res.getIdentifier(notificationParameters.largeIcon, "drawable", package_name);
                if (large_icon_id != 0) {
                    // A drawable that is not a BitmapDrawable throws ClassCastException here,
                    // which the catch turns into a null notification.
                    builder.setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(context, large_icon_id)).getBitmap());
                }
            }
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

            notification = builder.build();
        } catch (Exception e) {
            Log.e("CoreNotificationsModule", "Error building notifications.", e);
        }

        return notification;
    }

    public static void cacheMainActivityClass(Context context, String packageName) {
        // A null lookup result leaves the field unset, so a later call tries the lookup again.
        if (MainActivity == null) {
            Class clazz = NotificationsUtils.GetAppMainActivity(context, packageName);
            if (clazz != null) {
                MainActivity = clazz;
            }
        }
    }

    public static void displayNotification(Context context, NotificationParameters notificationParameters) {

        // If the app is in foreground, send a message to Unity
        if (Notifications.IsAppInForeground()) {
            Notifications.sendMessageToUnity("Native_NotificationReceivedInForeground", UserInfoParser.toJson(notificationParameters.userInfo).toString());
            // Check if we should also show the notification
            if (!notificationParameters.displayedInForeground) {
                // Returning here skips both the system notification and the badge update.
                return;
            }
        }

        Notification notification = CoreNotificationBuilder.buildNotification(context, notificationParameters);

        if (notification == null) {
            Log.i("CoreNotificationsModule", "Something went wrong building the notification, it will not be displayed");
        } else {
            // Auto-cancel removes the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            NotificationManager noti = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // This is the same hash as the PendingIntent request code, so a second notification
            // with the same id replaces the first on screen.
            int notificationID = notificationParameters.userInfo.notification_id.hashCode();
            if (Notifications.GetShowSingleNotificationOnly(context)) {
                // With the stored single-notification setting on, every notification uses this one
                // id, so each new one replaces the previous.
                notificationID = 1;
            }

            noti.notify(notificationID, notification);

            // A badgeNumber of -1 or lower means increment: with 3 stored, the badge becomes 4.
            // Zero or above is stored as given.
            if (notificationParameters.badgeNumber > -1) {
                Notifications.SharedInstance().SetBadgeNumber(notificationParameters.badgeNumber, context);
            } else {
                Notifications.SharedInstance().SetBadgeNumber(Notifications.SharedInstance().GetBadgeNumber(context)+1, context);
            }
        }
    }
}
