/*
 * Entry points for Unity to schedule and cancel local notifications through AlarmManager and to
 * register for Firebase push tokens. It also keeps a badge count and a single-notification setting
 * in SharedPreferences and sends callbacks back to Unity. A scheduled alarm fires a broadcast to
 * LocalNotificationBroadcastReceiver carrying parameters packed by NotificationParserLocal; each
 * alarm is identified by the hash of its notification id, which CancelLocalNotification must
 * reproduce. Messages for Unity wait in a queue until SetListener names the receiving game object,
 * then are replayed in order. The foreground flag and listener are static and are read by
 * CoreNotificationBuilder when a notification is displayed.
 */
package com.soldelin.core.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.soldelin.core.notifications.data.NotificationParameters;
import com.soldelin.core.notifications.data.NotificationParserLocal;
import com.soldelin.core.notifications.data.UnityMessage;
import com.soldelin.core.notifications.receivers.LocalNotificationBroadcastReceiver;
import com.soldelin.core.notifications.storage.ScheduledLocalNotifications;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Date;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

public class Notifications {
    /**
     * Created lazily by SharedInstance. The state below is static, so every instance sees the same
     * listener, queue and foreground flag.
     */
    private static Notifications _singleton = null;
    /**
     * Starts false and becomes true when SharedInstance first creates the singleton; after that
     * only SetAppInBackground changes it.
     */
    private static boolean _isAppInForeground = false;
    private final static String PREFERENCES_TOKEN = "NotificationsPreferences";
    private final static String BadgeNumberKey = "BadgeNumber";
    private static final String ShowSingleNotificationOnlyKey = "ShowSingleNotificationOnly";

    private static String _listenerGameObject = null;
    /**
     * Messages sent before a listener exists, kept in send order; all access goes through
     * synchronized static methods, so it is guarded by the class lock.
     */
    private static ArrayList<UnityMessage> messageStack = new ArrayList<>();

    protected Notifications() {
    }

    public static Notifications SharedInstance() {
        if (_singleton == null) {
            _singleton = new Notifications();
            // Creating the instance marks the app as in the foreground, so IsAppInForeground reads
            // false before the first SharedInstance call.
            _isAppInForeground = true;
        }
        return _singleton;
    }

    public void RegisterForRemoteNotifications(String senderId, String apiKey, String applicationId, String appName) {
        // Devices reporting this manufacturer get no registration and no callback to Unity at all.
        if (Build.MANUFACTURER.equals("Amazon")) {
            Log.i("CoreNotificationsModule", "Push notifications are disabled on Amazon devices.");
            return;
        }

        Context currentContext = NotificationsUtils.GetUnityContext();
        FirebaseOptions firebaseOptions = new FirebaseOptions.Builder()
                .setApiKey(apiKey)
                .setApplicationId(applicationId)
                .setGcmSenderId(senderId)
                .build();

        // Initialises a separate Firebase app under appName with the given options, so the token
        // comes from these credentials rather than from a default app.
        FirebaseApp firebaseApp = FirebaseApp.initializeApp(currentContext, firebaseOptions, appName);

        try {
            // getToken blocks until the token is fetched; any exception becomes a
            // RegistrationFailed callback instead.
            String token = FirebaseInstanceId.getInstance(firebaseApp).getToken(senderId, "FCM");

            sendMessageToUnity("Native_RegistrationSucceeded", token);
        } catch (Exception e) {
            Log.e("CoreNotificationsModule", "Error sending message to unity");
            sendMessageToUnity("Native_RegistrationFailed", "Error parsing notifications parameter");
        }
    }

    /**
     * Each shorter overload forwards to the twelve-argument form, passing null for every omitted
     * text or icon and true for displayedInForeground.
     */
    public void ScheduleLocalNotification(
            int scheduledDelay,
            int recurrenceType,
            String notificationID,
            String userData,
            String contentFirstLine
    ) {
        ScheduleLocalNotification(
                scheduledDelay,
                recurrenceType,
                notificationID,
                userData,
                contentFirstLine,
                null,
                null,
                null,
                null,
                null,
                null,
                true);
    }

    public void ScheduleLocalNotification(
            int scheduledDelay,
            int recurrenceType,
            String notificationID,
            String userData,
            String contentFirstLine,
            String contentTitle
    ) {
        ScheduleLocalNotification(
                scheduledDelay,
                recurrenceType,
                notificationID,
                userData,
                contentFirstLine,
                contentTitle,
                null,
                null,
                null,
                null,
                null,
                true);
    }

    public void ScheduleLocalNotification(
            int scheduledDelay,
            int recurrenceType,
            String notificationID,
            String userData,
            String contentFirstLine,
            String contentTitle,
            String tickerText
    ) {
        ScheduleLocalNotification(
                scheduledDelay,
                recurrenceType,
                notificationID,
                userData,
                contentFirstLine,
                contentTitle,
                tickerText,
                null,
                null,
                null,
                null,
                true);
    }

    public void ScheduleLocalNotification(
            int scheduledDelay,
            int recurrenceType,
            String notificationID,
            String userData,
            String contentFirstLine,
            String contentTitle,
            String tickerText,
            String contentSecondLine
    ) {
        ScheduleLocalNotification(
                scheduledDelay,
                recurrenceType,
                notificationID,
                userData,
                contentFirstLine,
                contentTitle,
                tickerText,
                contentSecondLine,
                null,
                null,
                null,
                true);
    }

    public void ScheduleLocalNotification(
            int scheduledDelay,
            int recurrenceType,
            String notificationID,
            String userData,
            String contentFirstLine,
            String contentTitle,
            String tickerText,
            String contentSecondLine,
            String contentThirdLine
    ) {
        ScheduleLocalNotification(
                scheduledDelay,
                recurrenceType,
                notificationID,
                userData,
                contentFirstLine,
                contentTitle,
                tickerText,
                contentSecondLine,
                contentThirdLine,
                null,
                null,
                true);
    }

    public void ScheduleLocalNotification(
            int scheduledDelay,
            int recurrenceType,
            String notificationID,
            String userData,
            String contentFirstLine,
            String contentTitle,
            String tickerText,
            String contentSecondLine,
            String contentThirdLine,
            String smallIcon
    ) {
        ScheduleLocalNotification(
                scheduledDelay,
                recurrenceType,
                notificationID,
                userData,
                contentFirstLine,
                contentTitle,
                tickerText,
                contentSecondLine,
                contentThirdLine,
                smallIcon,
                null,
                true);
    }

    /**
     * Builds NotificationParameters from the raw arguments, turns the delay in seconds into a fire
     * time, then hands off to the parameters-based overload. Null optional fields keep whatever
     * defaults NotificationParameters gives them.
     */
    public void ScheduleLocalNotification(int scheduledDelay,
                                          int recurrenceType,
                                          String notification_id,
                                          String user_data,
                                          String contentFirstLine,
                                          String contentTitle,
                                          String tickerText,
                                          String contentSecondLine,
                                          String contentThirdLine,
                                          String smallIcon,
                                          String largeIcon,
                                          boolean displayedInForeground) {

        if (Build.MANUFACTURER.equals("Amazon")) {
            Log.w("CoreNotificationsModule", "Notifications are disabled on amazon devices.");
            return;
        }

        // A missing first line, or a delay of zero or less, drops the request without any log or
        // callback. The first line also serves as the fallback for the title and ticker.
        if (contentFirstLine == null || scheduledDelay <= 0) {
            return;
        }

        NotificationParameters notificationParameters = new NotificationParameters();
        notificationParameters.userInfo.notification_id = notification_id;
        notificationParameters.userInfo.user_data = user_data;
        notificationParameters.contentFirstLine = contentFirstLine;

        // If one of the fields is not present, the others are set with the content of Line1, to make sure at least one is shown
        notificationParameters.contentTitle = (contentTitle == null) ? contentFirstLine : contentTitle;
        notificationParameters.tickerText = (tickerText == null) ? contentFirstLine : tickerText;

        if (contentSecondLine != null) {
            notificationParameters.contentSecondLine = contentSecondLine;
        }

        if (contentThirdLine != null) {
            notificationParameters.contentThirdLine = contentThirdLine;
        }

        if (smallIcon != null) {
            notificationParameters.smallIcon = smallIcon;
        }

        if (largeIcon != null) {
            notificationParameters.largeIcon = largeIcon;
        }

        notificationParameters.displayedInForeground = displayedInForeground;
        notificationParameters.recurrenceType = recurrenceType;

        // Convert timestamp to RTC
        notificationParameters.requestedUTCScheduledTime = convertTimestampToRTC(scheduledDelay);
        ScheduleLocalNotification(notificationParameters);
    }

    public void ScheduleLocalNotification(NotificationParameters notificationParameters) {
        ScheduleLocalNotification(notificationParameters, null);
    }

    /**
     * Records the notification in ScheduledLocalNotifications, then replaces any alarm already set
     * for the same id. A null updateContext falls back to the Unity context.
     */
    public void ScheduleLocalNotification(NotificationParameters notificationParameters, Context updateContext) {
        // The record is kept even when the alarm service lookup below fails and scheduling aborts.
        ScheduledLocalNotifications.getInstance().addNotification(notificationParameters);
        int recurrenceType = notificationParameters.recurrenceType;

        Context currentContext = (updateContext == null) ? NotificationsUtils.GetUnityContext() : updateContext;

        Intent intent = new Intent(currentContext, LocalNotificationBroadcastReceiver.class);
        NotificationParserLocal.populateIntent(intent, notificationParameters);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        // Sending Intent with LocalNotificationBroadcastReceiver Broadcast Receiver
        if (notificationParameters.userInfo.notification_id == null || notificationParameters.userInfo.notification_id.isEmpty()) {
            notificationParameters.userInfo.notification_id = "null";
        }

        PendingIntent notificationSender =
            PendingIntent.getBroadcast(currentContext, notificationParameters.userInfo.notification_id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) currentContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            Log.e("CoreNotificationsModule", "The Alarm service can not be found. Abort scheduling local notification.");
            return;
        }
        // Cancelling first means scheduling the same id twice leaves only the newer alarm.
        alarmManager.cancel(notificationSender);

        // 86,400,000 ms, which fits in an int; because the variable is long, the multiples below
        // are computed in long.
        long daysInMilliSeconds = 24 * 60 * 60 * 1000;
        // Recurrence values 1 to 4 repeat daily, weekly, monthly or yearly. Monthly and yearly are
        // fixed intervals of 30 and 365 days (2,592,000,000 and 31,536,000,000 ms), not calendar
        // months or years.
        if (recurrenceType == 1) {
            // Notification arrives on same time - Daily
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, notificationParameters.requestedUTCScheduledTime, daysInMilliSeconds, notificationSender);
        } else if (recurrenceType == 2) {
            // Notification arrives on same time - Weekly
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, notificationParameters.requestedUTCScheduledTime, daysInMilliSeconds * 7, notificationSender);
        } else if (recurrenceType == 3) {
            // Notification arrives on same time - Monthly
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, notificationParameters.requestedUTCScheduledTime, daysInMilliSeconds * 30, notificationSender);
        } else if (recurrenceType == 4) {
            // Notification arrives on same time - Yearly
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, notificationParameters.requestedUTCScheduledTime, daysInMilliSeconds * 365, notificationSender);
        } else {
            // One-shot alarm for any recurrence value outside 1 to 4; RTC_WAKEUP wakes the device
            // at the wall-clock time.
            alarmManager.set(AlarmManager.RTC_WAKEUP, notificationParameters.requestedUTCScheduledTime, notificationSender);
        }
    }

    /**
     * Rebuilds the scheduling PendingIntent from the id alone. The same receiver component and
     * request code match the scheduled one regardless of extras, so the id must be given exactly
     * as scheduled, including the text "null" for an id-less notification.
     */
    public void CancelLocalNotification(String notification_id) {
        Context currentContext = NotificationsUtils.GetUnityContext();

        Intent intent = new Intent(currentContext, LocalNotificationBroadcastReceiver.class);
        PendingIntent notificationSender =
            PendingIntent.getBroadcast(currentContext, notification_id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) currentContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            Log.e("CoreNotificationsModule", "The Alarm service can not be found. Abort cancel local notification.");
            return;
        }

        alarmManager.cancel(notificationSender);
        // The stored record is removed only after the alarm is cancelled; when the alarm service
        // is missing, the record stays.
        ScheduledLocalNotifications.getInstance().removeNotification(notification_id);
    }

    public int GetBadgeNumber() {
        return GetBadgeNumber(NotificationsUtils.GetUnityContext());
    }

    public int GetBadgeNumber(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_TOKEN, Context.MODE_PRIVATE);
        // Returns the last stored count, or 0 if none was ever stored.
        return sharedPreferences.getInt(BadgeNumberKey, 0);
    }

    public void SetBadgeNumber(int badge_number) {
        SetBadgeNumber(badge_number, NotificationsUtils.GetUnityContext());
    }

    public void SetBadgeNumber(int badge_number, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_TOKEN, Context.MODE_PRIVATE);
        // commit writes synchronously, so the stored value is in place before the launcher badge
        // is attempted. On launchers without badge support the stored count is still kept and
        // later increments build on it.
        sharedPreferences.edit().putInt(BadgeNumberKey, badge_number).commit();

        try {
            ShortcutBadger.applyCountOrThrow(context, badge_number);
        } catch (ShortcutBadgeException e) {
            Log.i("CoreNotificationsModule", "Badge number are not supported on this device. ");
        }
    }

    public static void SetShowSingleNotificationOnly(boolean showSingleNotificationOnly) {
        Context currentContext = NotificationsUtils.GetUnityContext();
        SharedPreferences sharedPreferences = currentContext.getSharedPreferences(PREFERENCES_TOKEN, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(ShowSingleNotificationOnlyKey, showSingleNotificationOnly).commit();
    }

    public static boolean GetShowSingleNotificationOnly(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_TOKEN, Context.MODE_PRIVATE);
        // Defaults to false; CoreNotificationBuilder reads this setting for each notification it
        // displays.
        return sharedPreferences.getBoolean(ShowSingleNotificationOnlyKey, false);
    }

    /**
     * Returns true when the message is delivered to the listener now, and false when it is queued
     * for replay by SetListener.
     */
    public static synchronized boolean sendMessageToUnity(String method, String parameters) {
        if (GetListener() != null) {
            UnityPlayer.UnitySendMessage(GetListener(), method, parameters);
            return true;
        } else {
            pushWaitingMessage(method, parameters);
            return false;
        }
    }

    public static synchronized void pushWaitingMessage(String methodeName, String parameters) {
        messageStack.add(new UnityMessage(methodeName, parameters));
    }

    /**
     * Holds the same lock as queueing, so no message is added or lost during the replay; the
     * replayed messages are then removed, so a later SetListener does not send them again.
     */
    private static synchronized void sendWaitingMessages() {
        for (int i = 0; i < messageStack.size(); i++) {
            UnityMessage m = messageStack.get(i);
            UnityPlayer.UnitySendMessage(GetListener(), m.method, m.parameters);
        }
        messageStack.clear();
    }

    /**
     * Replacing an existing listener only logs a warning; any queued messages then go to the new
     * object.
     */
    public void SetListener(String gameObject) {
        if (_listenerGameObject != null) {
            Log.w("CoreNotificationsModule", "Already had a listener object, are you sure you know what you are doing?");
        }

        _listenerGameObject = gameObject;
        sendWaitingMessages();
    }

    public static String GetListener() {
        return _listenerGameObject;
    }

    public static boolean IsAppInForeground() {
        return _isAppInForeground;
    }

    public void SetAppInBackground(boolean value) {
        // Stores the inverse, so passing true makes IsAppInForeground return false.
        _isAppInForeground = (!value);
    }

    /**
     * @param scheduledDelay This value needs to be in seconds.
     */
    private long convertTimestampToRTC(int scheduledDelay) {
        Date now = new Date();
        long currentTime = now.getTime();
        // Widening to long before multiplying avoids int overflow: 3,000,000 seconds gives
        // 3,000,000,000 ms, which is beyond the int range.
        long required_delay = (long) (scheduledDelay) * 1000;
        return currentTime + required_delay;
    }
}
