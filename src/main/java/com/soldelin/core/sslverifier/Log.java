package com.soldelin.core.sslverifier;

/**
 * Writes the certificate check's messages to the Android log under one tag.
 */
public class Log
{
    private static final String TAG = "SslVerifier";

    public static void i(String message)
    {
        android.util.Log.i(TAG, message);
    }

    public static void e(String message)
    {
        android.util.Log.e(TAG, message);
    }
}
