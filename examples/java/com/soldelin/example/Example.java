/*
 * The start: plays Unity under Robolectric (Android here). It starts the Unity stand-in activity,
 * then calls the plug-ins' entry points with the arguments a game would pass and prints what
 * comes back. Run it with: mvn test -Dtest=Example
 */
package com.soldelin.example;

import com.soldelin.core.frontend.payment.CrashReporter;
import com.soldelin.core.frontend.payment.CrashReporting;
import com.soldelin.core.frontend.payment.data.PaymentConfig;
import com.soldelin.core.frontend.payment.enums.PaymentEnvironment;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();

        payment();
    }

    private void payment() {
        PaymentConfig config = new PaymentConfig(PaymentEnvironment.NONE, 42, "MyGame", "world1", "en", "MyGame/1.0 (Android)");
        System.out.println("Payment: tracking id (fallback) " + config.getPaymentSessionTrackingId());
        System.out.println("Payment: tracking id (created) " + config.createPaymentSessionTrackingId());
        System.out.println("Crash reporting: current reporter " + CrashReporting.getCurrent().getClass().getSimpleName());
        CrashReporting.configure(new CrashReporter() {
            public void logNonFatalEvent(String message) { System.out.println("Crash reporting: non-fatal " + message); }
            public void setCustomKey(String key, String value) { System.out.println("Crash reporting: " + key + "=" + value); }
            public void log(String message) { System.out.println("Crash reporting: log " + message); }
        });
        CrashReporting.getCurrent().log("configured by the game");
    }
}
