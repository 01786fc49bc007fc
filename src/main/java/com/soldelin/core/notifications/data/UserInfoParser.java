/*
 * Builds UserInfo objects from notification Bundles and JSON text, and turns a UserInfo back into
 * JSON under the notification_id and user_data keys, which NotificationParserLocal also uses for
 * its nested user info.
 */
package com.soldelin.core.notifications.data;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser
{
    public static final String INTENT_USER_INFO = "user_info";
    public static final String INTENT_NOTIFICATION_ID = "notification_id";
    public static final String INTENT_USER_DATA = "user_data";

    public static UserInfo parseBundleFromLocalNotifications(Bundle notificationBundle)
    {
        // A missing key gives null here, which fails the instanceof check and yields an empty
        // UserInfo.
        Object data = notificationBundle.get(INTENT_USER_INFO);

        if (data instanceof Parcelable)
        {
            return notificationBundle.getParcelable(INTENT_USER_INFO);
        }
        else
        {
            return new UserInfo();
        }
    }

    /**
     * Unlike the local path, this returns null when the key is absent; a present value is turned
     * into text and parsed as JSON by fromString.
     */
    public static UserInfo parserBundleFromFCM(Bundle notificationBundle)
    {
        UserInfo result = null;

        if (notificationBundle.containsKey(INTENT_USER_INFO))
        {
            result = fromString(notificationBundle.get(INTENT_USER_INFO).toString());
        }

        return result;
    }

    public static UserInfo fromString(String jsonString)
    {
        UserInfo result = null;
        try
        {
            // Both keys are required; malformed JSON or a missing key gives an empty UserInfo
            // rather than null.
            JSONObject jsonObject = new JSONObject(jsonString);
            result = new UserInfo(
                    jsonObject.getString(INTENT_NOTIFICATION_ID),
                    jsonObject.getString(INTENT_USER_DATA)
            );
        }
        catch (JSONException e)
        {
            Log.e("CoreNotificationsModule", "Could not parse UserInfo string from intent extra ");
            result = new UserInfo();
        }
        return result;
    }

    public static JSONObject toJson(UserInfo userInfo)
    {
        Map<String, String> map = new HashMap<String, String>(2);
        map.put(INTENT_NOTIFICATION_ID, userInfo.notification_id);
        map.put(INTENT_USER_DATA, userInfo.user_data);

        return new JSONObject(map);
    }
}
