package com.soldelin.core.frontend.payment;

import com.soldelin.core.frontend.payment.log.Logger;
import com.soldelin.core.frontend.payment.log.LoggerTag;

/**
 * Crash reporting related configuration.<br>
 * For the crash reporter you can use any crash reporting solution of your choice.<br>
 * Implement the {@link CrashReporter} interface to use another reporter.
 */
public class CrashReporting {

    /**
     * Holds the active reporter. It stays null until configure runs or getCurrent installs the
     * no-op fallback.
     */
    private static CrashReporter current;

    private CrashReporting() {
    }

    /**
     * Configures the crash reporting.
     *
     * @param current A reference to the {@link CrashReporter}.
     */
    public static void configure(CrashReporter current) {

        // A null reporter is refused. Leaving crash reporting unconfigured is the way to turn it
        // off.
        if (current == null) {
            throw new IllegalArgumentException("Reporter must not be null.\n" +
                    "If you don't want to use crash reporting, do not configure it.");
        }

        CrashReporting.current = current;

        Logger.debug(LoggerTag.Initialization, "Crash reporting is enabled.");
    }

    /**
     * Returns the current crash reporter.
     *
     * @return The specified crash reporter. If not specified all crash reports will be ignored/do nothing.
     */
    public static CrashReporter getCurrent() {

        // Lazy fallback: callers never receive null. A later configure call still replaces this
        // no-op reporter.
        if (current == null) {
            current = new NoopCrashReporter();

            Logger.debug(LoggerTag.Initialization, "Crash reporting is disabled.");
        }

        return current;
    }

    static class NoopCrashReporter implements CrashReporter {

        /**
         * The private constructor means only CrashReporting creates the fallback, through
         * getCurrent.
         */
        private NoopCrashReporter() {
        }

        @Override
        public void log(String message) {
            // no op
        }

        @Override
        public void logNonFatalEvent(String message) {
            // no op
        }

        @Override
        public void setCustomKey(String key, String value) {
            // no op
        }
    }

}
