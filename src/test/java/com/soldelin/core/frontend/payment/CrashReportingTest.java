/*
 * Checks that CrashReporting hands out one shared no-op reporter until configure installs another,
 * and that configure rejects null without replacing the current reporter.
 */
package com.soldelin.core.frontend.payment;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReportingTest {

    @Test
    public void getCurrentFallsBackToNoopUntilConfigureReplacesIt() {
        CrashReporter fallback = CrashReporting.getCurrent();
        assertTrue(fallback instanceof CrashReporting.NoopCrashReporter);
        // assertSame shows that the fallback is kept and not rebuilt on each call.
        assertSame(fallback, CrashReporting.getCurrent());

        assertThrows(IllegalArgumentException.class, () -> CrashReporting.configure(null));
        assertSame(fallback, CrashReporting.getCurrent());

        // Its methods do nothing; it only has to be recognised by identity.
        CrashReporter reporter = new CrashReporter() {
            public void logNonFatalEvent(String message) { }
            public void setCustomKey(String key, String value) { }
            public void log(String message) { }
        };
        CrashReporting.configure(reporter);
        assertSame(reporter, CrashReporting.getCurrent());
    }
}
