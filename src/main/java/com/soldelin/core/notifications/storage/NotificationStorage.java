/*
 * Saves and loads the pending local notifications as one JSON array string under a single key in a
 * private preferences file. NotificationParserLocal converts each entry to and from a JSON object.
 * storeNotifications replaces the whole stored list, so the caller passes the full list every
 * time.
 */
package com.soldelin.core.notifications.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.soldelin.core.notifications.data.NotificationParameters;
import com.soldelin.core.notifications.data.NotificationParserLocal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Persists the list of pending local notifications as JSON in the shared preferences.
 */
public class NotificationStorage
{
    private final static String PREFERENCES_TOKEN = "ScheduledLocalNotifications";
    private final static String NotificationsKey = "Notifications";

    /**
     * Returns the stored list, or null when none was stored.
     */
    public static ArrayList<NotificationParameters> readNotifications(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_TOKEN, Context.MODE_PRIVATE);
        String stored = sharedPreferences.getString(NotificationsKey, null);
        if (stored == null)
        {
            // Null means nothing was ever stored, which is different from an empty list, so
            // callers have to check for it.
            return null;
        }

        ArrayList<NotificationParameters> notifications = new ArrayList<NotificationParameters>();
        // A parse error is logged and the entries read so far come back. If the third of five
        // objects is malformed, the list holds the first two. If the string is not an array at
        // all, the list is empty.
        try
        {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++)
            {
                notifications.add(NotificationParserLocal.fromJson(array.getJSONObject(i)));
            }
        }
        catch (JSONException e)
        {
            Log.e("CoreNotificationsModule", "Could not read the stored notifications");
        }
        return notifications;
    }

    public static void storeNotifications(ArrayList<NotificationParameters> notifications, Context context)
    {
        JSONArray array = new JSONArray();
        for (NotificationParameters notification : notifications)
        {
            JSONObject json = NotificationParserLocal.toJson(notification);
            // Any entry that toJson turns into null is left out of the stored array.
            if (json != null)
            {
                array.put(json);
            }
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_TOKEN, Context.MODE_PRIVATE);
        // commit writes synchronously, so the list is saved by the time this method returns.
        sharedPreferences.edit().putString(NotificationsKey, array.toString()).commit();
    }
}
