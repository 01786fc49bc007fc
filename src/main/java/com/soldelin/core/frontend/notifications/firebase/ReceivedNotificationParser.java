/*
 * Rebuilds a ReceivedNotification from an Android Bundle such as intent extras. parse logs every
 * key and value, then classifies the bundle. The PUSH_GATEWAY_IG key marks a remote push and takes
 * priority. Otherwise any of TITLE, CONTENT or DATA marks a local notification, and any other
 * bundle yields null. Remote bundles keep only their String values as data, with empty title and
 * text. Local bundles read title and text directly and decode DATA from JSON.
 */
package com.soldelin.core.frontend.notifications.firebase;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldelin.core.frontend.notifications.logger.Logger;
import com.soldelin.core.frontend.notifications.vos.ReceivedNotification;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ReceivedNotificationParser {

    private static final Gson GSON = new Gson();

    public static final String PUSH_GATEWAY_IG = "ig";

    public static final String TITLE = "textTitle";
    public static final String CONTENT = "textContent";
    public static final String DATA = "data";

    // possible values for the notification extras
    public static final String INTENT_FROM = "from";
    /**
     * None of these extra keys is read by this class itself.
     */
    public static final String INTENT_DELIVERED_PRIORITY = "google.delivered_priority";
    public static final String INTENT_ORIGINAL_PRIORITY = "google.original_priority";
    public static final String INTENT_MESSAGE_ID = "google.message_id";
    public static final String INTENT_COLLAPSE_KEY = "collapse_key";
    public static final String INTENT_SENT_TIME = "google.sent_time";
    public static final String INTENT_TTL = "google.ttl";

    public static ReceivedNotification parse(Bundle bundle) {
        Logger.debug("NotificationsFirebaseParser::parse(Bundle bundle)");

        {
            StringBuilder bundleValues = new StringBuilder();
            bundleValues.append("NotificationsFirebaseParser::parse(Bundle bundle) bundle key and values: \n");
            // bundle.get is used because extras can hold values of any type, and all of them are
            // logged.
            for (String key : bundle.keySet()) {
                bundleValues.append(key).append(" : ").append(bundle.get(key)).append("\n");
            }
            Logger.verbose(bundleValues.toString());
        }

        ReceivedNotification receivedNotification;
        // The order matters: a bundle holding both "ig" and textTitle is treated as remote, so
        // textTitle lands only in the data map, never in the title.
        if (isRemoteNotification(bundle)) {
            receivedNotification = parseRemoteNotification(bundle);
        } else if (isLocalNotification(bundle)) {
            receivedNotification = parseLocalNotification(bundle);
        } else {
            Logger.verbose("NotificationsFirebaseParser::parse(Bundle bundle) bundle is not notification.");
            // Callers must handle null; NotificationsService, for example, forwards nothing when
            // it gets a null notification.
            return null;
        }
        Logger.verbose("NotificationsFirebaseParser::parse(Bundle bundle) receivedNotification: " + receivedNotification.toString());

        return receivedNotification;
    }

    private static boolean isRemoteNotification(Bundle bundle) {
        return bundle.containsKey(ReceivedNotificationParser.PUSH_GATEWAY_IG);
    }

    private static boolean isLocalNotification(Bundle bundle) {
        return bundle.containsKey(ReceivedNotificationParser.TITLE)
                || bundle.containsKey(ReceivedNotificationParser.CONTENT)
                || bundle.containsKey(ReceivedNotificationParser.DATA);
    }

    private static ReceivedNotification parseRemoteNotification(Bundle bundle) {
        Logger.verbose("NotificationsFirebaseParser::parse(Bundle bundle) bundle is remote notification.");

        Map<String, String> remoteData = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Non-String values are skipped. For example, {ig:"x", google.ttl stored as int 60,
            // msg:"hi"} yields data {ig=x, msg=hi}.
            if (value instanceof String) {
                remoteData.put(key, (String) value);
            }
        }
        // remote notification data fields are part of the data map
        return new ReceivedNotification("", "", remoteData);
    }

    private static ReceivedNotification parseLocalNotification(Bundle bundle) {
        Logger.verbose("NotificationsFirebaseParser::parse(Bundle bundle) bundle is local notification.");

        //  set empty data by default
        Map<String, String> data = new HashMap<>();
        String title = "";
        String text = "";

        if (bundle.containsKey(ReceivedNotificationParser.TITLE)) {
            // getString returns null when the value under the key is not a String, so title can
            // end up null despite its "" default; text behaves the same.
            title = bundle.getString(ReceivedNotificationParser.TITLE);
        }

        if (bundle.containsKey(ReceivedNotificationParser.CONTENT)) {
            text = bundle.getString(ReceivedNotificationParser.CONTENT);
        }
        // we pass data in local notification as stringified Map<String,String>
        if (bundle.containsKey(ReceivedNotificationParser.DATA)) {
            // An anonymous TypeToken subclass keeps the generic type that erasure would drop, so
            // Gson builds a Map<String, String>.
            Type convertedValueType = new TypeToken<Map<String, String>>() {
            }.getType();
            try {
                // For example, DATA "{\"a\":\"b\"}" gives {a=b}. On malformed JSON the exception
                // is logged and data stays the empty map. A null or "null" string makes Gson
                // return null, so data becomes null.
                data = GSON.fromJson(bundle.getString(ReceivedNotificationParser.DATA), convertedValueType);
            } catch (Exception e) {
                Logger.error("NotificationsFirebaseParser::parse(Bundle bundle) data string cannot be converted to Map<String, String>: " + e.getLocalizedMessage());
            }
        }
        return new ReceivedNotification(title, text, data);
    }

}
