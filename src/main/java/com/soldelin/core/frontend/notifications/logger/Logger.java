package com.soldelin.core.frontend.notifications.logger;

import android.util.Log;

/**
 * Writes the push notification messages to the Android log under one tag.
 */
public class Logger {

    private static final String TAG = "SoldeLin_Notifications";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void verbose(String message) {
        Log.v(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
