package com.soldelin.core.frontend.payment.log;

import android.util.Log;

/**
 * Writes the payment sdk's log messages to the Android log, under the name of their tag.
 */
public class Logger {

    private Logger() {
    }

    public static void debug(LoggerTag tag, String message) {
        Log.d(tag.name(), message);
    }

    public static void warning(LoggerTag tag, String message) {
        Log.w(tag.name(), message);
    }
}
