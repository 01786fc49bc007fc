/*
 * Keeps an in-memory list of pending local notifications, mirrored to NotificationStorage. init
 * loads the stored list once and drops overdue entries. addNotification and removeNotification
 * keep the list in step with storage, and rescheduleLocalNotifications hands each entry with an id
 * back to Notifications. Entries are matched by userInfo.notification_id. init must run before any
 * other instance method, because the list is only assigned there.
 */
package com.soldelin.core.notifications.storage;

import android.content.Context;

import com.soldelin.core.notifications.Notifications;
import com.soldelin.core.notifications.NotificationsUtils;
import com.soldelin.core.notifications.data.NotificationParameters;

import java.util.ArrayList;

/**
 * This is a singleton class that handles an internal, persisted list of pending local notifications
 * so that they can be scheduled again.
 */
public class ScheduledLocalNotifications
{
    /**
     * Created lazily by getInstance; every caller shares this object and its list.
     */
    private static ScheduledLocalNotifications instance;
    private boolean isInitialized = false;

    /**
     * Null until init runs.
     */
    private ArrayList<NotificationParameters> notifications;

    /**
     * Singleton
     */
    public static ScheduledLocalNotifications getInstance()
    {
        if (instance != null)
        {
            return instance;
        }
        else
        {
            instance = new ScheduledLocalNotifications();
            return instance;
        }
    }

    /**
     * Read the stored notifications list from storage or create a new one
     */
    public void init(Context context)
    {
        // Later calls are ignored, so the list is read from storage only once per instance.
        if (!isInitialized)
        {
            notifications = NotificationStorage.readNotifications(context);

            if (notifications == null) {
                notifications = new ArrayList<NotificationParameters>();
            }

            // Overdue entries are removed only in memory; storage is rewritten on the next add or
            // remove.
            cleanupNotificationList();

            isInitialized = true;
        }
    }

    /**
     * Reschedules all the notifications found in the internal stored list
     */
    public void rescheduleLocalNotifications(Context context)
    {
        for (int i = 0; i < notifications.size(); i++)
        {
            NotificationParameters notification = notifications.get(i);
            // Entries without a non-empty id are skipped; the list itself is not changed here.
            if (notification.userInfo != null &&
                    notification.userInfo.notification_id != null &&
                    !notification.userInfo.notification_id.isEmpty())
            {
                Notifications.SharedInstance().ScheduleLocalNotification(notification, context);
            }
        }
    }

    /**
     * Add a new notification to the pending list and store it
     */
    public void addNotification(NotificationParameters notificationParameters)
    {
        if (notificationParameters == null || notificationParameters.userInfo == null ||
                notificationParameters.userInfo.notification_id == null)
        {
            return;
        }
        else
        {
            // A duplicate id leaves the list and storage untouched. An empty id passes the guard
            // above, and getNotificationIndex never matches it, so such an entry is appended on
            // every call.
            int index = getNotificationIndex(notificationParameters.userInfo.notification_id);
            if (index < 0)
            {
                notifications.add(notificationParameters);

                // The whole list is written on each change, using the Unity context rather than
                // one supplied by the caller.
                NotificationStorage.storeNotifications(notifications, NotificationsUtils.GetUnityContext());
            }
        }
    }

    /**
     * Removes a notification from the pending list
     */
    public void removeNotification(String notificationID)
    {
        int index = getNotificationIndex(notificationID);

        if (index >= 0)
        {
            // Removes only the first entry with this id.
            notifications.remove(index);
            NotificationStorage.storeNotifications(notifications, NotificationsUtils.GetUnityContext());
        }
    }

    /**
     * Removes a notification from the pending list
     */
    public void removeNotification(NotificationParameters notificationParameters)
    {
        if (notificationParameters == null || notificationParameters.userInfo == null ||
                notificationParameters.userInfo.notification_id == null)
        {
            return;
        }
        else
        {
            removeNotification(notificationParameters.userInfo.notification_id);
        }
    }

    private int getNotificationIndex(String notificationID)
    {
        // Null or empty ids never match, so callers treat them as not found.
        if (notificationID == null || notificationID.isEmpty())
        {
            return -1;
        }

        int count = notifications.size();
        // Linear scan that returns the first match.
        for (int i = 0; i < count; i++)
        {
            NotificationParameters notificationParameters = notifications.get(i);
            if (notificationParameters != null && notificationParameters.userInfo != null &&
                    notificationParameters.userInfo.notification_id != null &&
                    !notificationParameters.userInfo.notification_id.isEmpty() &&
                    notificationParameters.userInfo.notification_id.equals(notificationID))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes the overdue notifications from the list
     */
    private void cleanupNotificationList()
    {
        // Walks backward so that removing index i does not shift entries still to be visited; a
        // forward loop would skip the element after each removal.
        for (int i = notifications.size() - 1; i >= 0; i--)
        {
            NotificationParameters notificationParameters = notifications.get(i);
            if (NotificationsUtils.IsNotificationOverdue(notificationParameters))
            {
                notifications.remove(i);
            }
        }
    }
}
