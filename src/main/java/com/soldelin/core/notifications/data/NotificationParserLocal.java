/*
 * Converts NotificationParameters to and from two forms: an Intent extra Bundle and a JSONObject.
 * populateIntent writes the fields into a nested Bundle under INTENT_EXTRA, and parse reads that
 * Bundle back, passing user info to UserInfoParser. toJson and fromJson do the same for JSON,
 * where the user info becomes a nested object. Both forms use the same key constants, so a field
 * has one name in each. Only the JSON form carries the scheduled UTC time, so a parameters object
 * sent through the Bundle comes back with requestedUTCScheduledTime at its starting value.
 */
package com.soldelin.core.notifications.data;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.soldelin.core.notifications.NotificationsUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationParserLocal
{
    /**
     * Key of the Bundle that populateIntent nests inside the Intent; callers must fetch this extra
     * and pass it to parse, which reads the inner Bundle, not the Intent's own extras.
     */
    public static final String INTENT_EXTRA = "NotificationExtra";

    /**
     * These keys are shared by the Bundle and JSON forms; renaming one makes data already written
     * under the old name unreadable by parse or fromJson.
     */
    private static final String INTENT_SMALL_ICON_KEY = "smallIcon";
    private static final String INTENT_LARGE_ICON_KEY = "largeIcon";
    private static final String INTENT_CONTENT_LINE_1_KEY = "body";
    private static final String INTENT_CONTENT_LINE_2_KEY = "subtitle";
    private static final String INTENT_CONTENT_LINE_3_KEY = "thirdLine";
    private static final String INTENT_TICKER_TEXT_KEY = "tickerText";
    private static final String INTENT_CONTENT_TITLE_KEY = "title";
    private static final String INTENT_DISPLAYED_IN_FOREGROUND = "displayedInForeground";
    private static final String UTCScheduledTime = "UTCScheduledTime";

    /**
     * Parse notification parameters from the notification extra intent bundle
     */
    @Nullable
    public static NotificationParameters parse(Bundle notificationBundle)
    {
        Log.i("CoreNotificationsModule", "NotificationParserLocal::Parse");

        NotificationsUtils.PrintBundleKeys(notificationBundle);

        // Title, content lines and ticker come back null when their key is absent, since getString
        // is called without a fallback.
        NotificationParameters result = new NotificationParameters();
        try
        {
            result.contentTitle = notificationBundle.getString(INTENT_CONTENT_TITLE_KEY);
            result.contentFirstLine = notificationBundle.getString(INTENT_CONTENT_LINE_1_KEY);
            result.contentSecondLine = notificationBundle.getString(INTENT_CONTENT_LINE_2_KEY);
            result.contentThirdLine = notificationBundle.getString(INTENT_CONTENT_LINE_3_KEY);
            result.tickerText = notificationBundle.getString(INTENT_TICKER_TEXT_KEY);
            // keep the default icons when the bundle has none
            result.smallIcon = notificationBundle.getString(INTENT_SMALL_ICON_KEY) != null ?
                               notificationBundle.getString(INTENT_SMALL_ICON_KEY) : result.smallIcon;
            result.largeIcon = notificationBundle.getString(INTENT_LARGE_ICON_KEY) != null ?
                               notificationBundle.getString(INTENT_LARGE_ICON_KEY) : result.largeIcon;

            // Returns the Parcelable stored by populateIntent, or an empty UserInfo when the key
            // is missing or holds a value that is not Parcelable.
            result.userInfo = UserInfoParser.parseBundleFromLocalNotifications(notificationBundle);

            // getBoolean yields false when the key is absent.
            result.displayedInForeground = notificationBundle.getBoolean(INTENT_DISPLAYED_IN_FOREGROUND);
        }
        catch (Exception e)
        {
            // A failure is only logged; the partly filled result is still returned, so fields
            // after the failing step keep their defaults.
            Log.e("CoreNotificationsModule", "Error parsing notifications parameter");
        }

        return result;
    }

    /**
     * Populate the intent extra with the notification data
     */
    public static Intent populateIntent(Intent intent, NotificationParameters parameters)
    {
        // The fields go into a separate Bundle stored as one extra, which parse later reads whole;
        // requestedUTCScheduledTime is not written.
        Bundle extra = new Bundle();
        extra.putString(INTENT_CONTENT_TITLE_KEY, parameters.contentTitle);
        extra.putString(INTENT_CONTENT_LINE_1_KEY, parameters.contentFirstLine);
        extra.putString(INTENT_CONTENT_LINE_2_KEY, parameters.contentSecondLine);
        extra.putString(INTENT_CONTENT_LINE_3_KEY, parameters.contentThirdLine);
        extra.putString(INTENT_TICKER_TEXT_KEY, parameters.tickerText);
        extra.putString(INTENT_SMALL_ICON_KEY, parameters.smallIcon);
        extra.putString(INTENT_LARGE_ICON_KEY, parameters.largeIcon);
        // Stored as a Parcelable so that parseBundleFromLocalNotifications takes its instanceof
        // Parcelable branch and returns it.
        extra.putParcelable(UserInfoParser.INTENT_USER_INFO, parameters.userInfo);
        extra.putBoolean(INTENT_DISPLAYED_IN_FOREGROUND, parameters.displayedInForeground);
        intent.putExtra(INTENT_EXTRA, extra);

        return intent;
    }

    /**
     * Get a json representation of the notification parameters
     */
    public static JSONObject toJson(NotificationParameters notification)
    {
        // On a JSONException the partly built object is dropped and null is returned, so callers
        // must handle null.
        JSONObject json = null;
        try
        {
            json = new JSONObject();
            // With org.json, putting a null value removes the key, so a null title or line is
            // absent from the output and fromJson later applies its fallbacks.
            json.put(INTENT_CONTENT_TITLE_KEY, notification.contentTitle);
            json.put(INTENT_CONTENT_LINE_1_KEY, notification.contentFirstLine);
            json.put(INTENT_CONTENT_LINE_2_KEY, notification.contentSecondLine);
            json.put(INTENT_CONTENT_LINE_3_KEY, notification.contentThirdLine);
            json.put(INTENT_TICKER_TEXT_KEY, notification.tickerText);
            json.put(INTENT_SMALL_ICON_KEY, notification.smallIcon);
            json.put(INTENT_LARGE_ICON_KEY, notification.largeIcon);
            json.put(INTENT_DISPLAYED_IN_FOREGROUND, notification.displayedInForeground);
            json.put(UTCScheduledTime, notification.requestedUTCScheduledTime);

            // The user info is nested as its own object with notification_id and user_data, which
            // is the shape fromJson reads back.
            json.put(UserInfoParser.INTENT_USER_INFO, UserInfoParser.toJson(notification.userInfo));
        }
        catch (JSONException e)
        {
            Log.e("CoreNotificationsModule", "Error creating notification json");
            json = null;
        }

        return json;
    }

    /**
     * Get NotificationParameters from json
     */
    public static NotificationParameters fromJson(JSONObject json)
    {
        // Missing string keys become empty strings through optString, not null.
        NotificationParameters result = new NotificationParameters();

        result.contentTitle = json.optString(INTENT_CONTENT_TITLE_KEY);
        // When body is missing the title is reused, and the ticker falls back the same way; for
        // example, an object holding only title Hi yields first line Hi, ticker Hi and empty
        // second and third lines.
        result.contentFirstLine = json.optString(INTENT_CONTENT_LINE_1_KEY, result.contentTitle);
        result.contentSecondLine = json.optString(INTENT_CONTENT_LINE_2_KEY);
        result.contentThirdLine = json.optString(INTENT_CONTENT_LINE_3_KEY);
        result.tickerText = json.optString(INTENT_TICKER_TEXT_KEY, result.contentTitle);
        result.smallIcon = json.optString(INTENT_SMALL_ICON_KEY);
        result.largeIcon = json.optString(INTENT_LARGE_ICON_KEY);
        // A missing scheduled time reads as 0.
        result.displayedInForeground = json.optBoolean(INTENT_DISPLAYED_IN_FOREGROUND, false);
        result.requestedUTCScheduledTime = json.optLong(UTCScheduledTime);
        try
        {
            // getJSONObject and getString throw when the nested object or either of its keys is
            // missing; userInfo then keeps the value set by the NotificationParameters
            // constructor.
            JSONObject userInfoJSON = json.getJSONObject(UserInfoParser.INTENT_USER_INFO);
            result.userInfo = new UserInfo(
                    userInfoJSON.getString(UserInfoParser.INTENT_NOTIFICATION_ID),
                    userInfoJSON.getString(UserInfoParser.INTENT_USER_DATA));
        }
        catch (JSONException e)
        {
            Log.e("CoreNotificationsModule", "could not parse user info from the message");
        }
        return result;
    }
}
