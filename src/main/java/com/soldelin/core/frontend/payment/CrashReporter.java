package com.soldelin.core.frontend.payment;

/**
 * Interface that is needed to add custom data on crash by 3rd party frameworks like Crashlytics.
 */
public interface CrashReporter {

    /**
     * Logs a specific message to crashlytics.
     * @param message The event that should be logged
     */
    void logNonFatalEvent(String message);

    /**
     * Used to provide more detailed information to the crash report.
     * @param key The key for the data
     * @param value The value to be logged
     */
    void setCustomKey(String key, String value);

    /**
     * Crash reporters can occasionally log additional messages before a crash. E.g. Crashlytics just puts these
     * into the report.
     *
     * @param message The message to be logged
     */
    void log(String message);
}
