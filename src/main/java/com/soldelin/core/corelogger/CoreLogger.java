package com.soldelin.core.corelogger;

import android.util.Log;

/**
 * Writes the plug-ins' messages to the Android log, each under its tag and prefixed with the name
 * of the game-side logger it belongs to.
 */
public class CoreLogger
{
    public static void Verbose(String loggerName, String tag, String message)
    {
        Log.v(tag, "[" + loggerName + "] " + message);
    }
}
