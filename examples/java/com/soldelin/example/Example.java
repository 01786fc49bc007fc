/*
 * The start: plays Unity under Robolectric (Android here). It starts the Unity stand-in activity,
 * then calls the plug-ins' entry points with the arguments a game would pass and prints what
 * comes back. Run it with: mvn test -Dtest=Example
 */
package com.soldelin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidcastore.AndroidCAStoreProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.soldelin.core.frontend.notifications.NotificationsService;
import com.soldelin.core.frontend.notifications.unity.NotificationsGameCallbacks;
import com.soldelin.core.frontend.notifications.wrapper.BuildInfo;
import com.soldelin.core.frontend.notifications.wrapper.FirebaseMessagingHandler;
import com.soldelin.core.frontend.notifications.wrapper.UnityMessageSender;
import com.soldelin.core.frontend.payment.CrashReporter;
import com.soldelin.core.frontend.payment.CrashReporting;
import com.soldelin.core.frontend.payment.data.PaymentConfig;
import com.soldelin.core.frontend.payment.data.PaymentError;
import com.soldelin.core.frontend.payment.enums.PaymentEnvironment;
import com.soldelin.core.frontend.payment.provider.google.requests.abstraction.callbacks.IPendingPurchasesRequestCallbacks;
import com.soldelin.core.frontend.payment.provider.google.requests.implementation.PendingPurchasesRequest;
import com.soldelin.core.notifications.Notifications;
import com.soldelin.core.notifications.storage.ScheduledLocalNotifications;
import com.soldelin.core.singlesignon.IGameCallbacks;
import com.soldelin.core.singlesignon.signin.ISignInMethod;
import com.soldelin.core.singlesignon.signin.PlayGamesSignIn;
import com.soldelin.core.singlesignon.vos.SingleSignOnError;
import com.soldelin.core.singlesignon.vos.SingleSignOnProvider;
import com.soldelin.core.sslverifier.Verifier;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.InputStream;
import java.security.Security;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The Robolectric runner gives the test a simulated Android framework, so Activity, AlarmManager,
 * Looper and the package manager work without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start, resume and visible. It runs before the
        // five steps, which all work on the current activity.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();

        // The steps run one after another in a single Android environment, so state left by an
        // earlier step is still there in a later one.
        payment();
        pushNotifications();
        localNotifications();
        signIn();
        certificateCheck();
    }

    /**
     * Reads a classpath resource completely. A missing name makes getResourceAsStream return null,
     * so readAllBytes then throws a NullPointerException and the test fails.
     */
    private static byte[] resource(String name) throws Exception {
        try (InputStream in = Example.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    /**
     * Runs three trust checks and prints each result: a server certificate followed by its CA, a
     * lone certificate from a CA that is not in the folder, and the first chain again with an
     * empty host name.
     */
    private void certificateCheck() throws Exception {
        // as Android at boot: the system CA store, here the CA files of a folder
        System.setProperty(AndroidCAStoreProvider.FOLDER_PROPERTY, new File(Example.class.getResource("/castore").toURI()).getPath());
        // The folder reaches the provider only through this system property, so the property is
        // set before the provider is created and registered.
        Security.addProvider(new AndroidCAStoreProvider());

        // the server's chain as Unity passes it: the DER certificates one after another, and their lengths
        byte[] server = resource("/certs/server.der");
        byte[] ca = resource("/castore/ca.der");
        // The chain is the certificates laid end to end. For example, a 900-byte server
        // certificate and an 800-byte CA give a 1700-byte array, with the server at bytes 0 to 899
        // and the CA at 900 to 1699.
        byte[] chain = new byte[server.length + ca.length];
        System.arraycopy(server, 0, chain, 0, server.length);
        System.arraycopy(ca, 0, chain, server.length, ca.length);
        // Gives the size of each certificate in chain order, so the checker can cut the array back
        // into its pieces; here that is {900, 800}.
        int[] lengths = {server.length, ca.length};
        System.out.println("Certificate: trusted chain " + Verifier.instance().checkCertificateTrust(chain, lengths, "game.example.com"));

        // This chain holds one certificate, so its lengths array has a single entry equal to the
        // whole array's size.
        byte[] otherServer = resource("/certs/other-server.der");
        System.out.println("Certificate: chain of an unknown CA "
                + Verifier.instance().checkCertificateTrust(otherServer, new int[] {otherServer.length}, "other-game.example.com"));
        System.out.println("Certificate: empty host " + Verifier.instance().checkCertificateTrust(chain, lengths, ""));
    }

    /** The caller's fragment that hands the sign-in activity's result to the sign-in method. */
    public static class SignInResultFragment extends Fragment {
        /**
         * This field is null until the sign-in object exists. Until it is set, and for any other
         * request code, incoming results are ignored.
         */
        ISignInMethod signInMethod;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Forwards only the result that belongs to the sign-in screen, which is recognised by
            // the request code the sign-in method reports.
            if (signInMethod != null && requestCode == signInMethod.getRcSignIn()) {
                signInMethod.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Drives one sign-in object through four calls in a row: two sign-ins, a third with an empty
     * client id, then sign-out. After each call the main looper runs, so queued callbacks print
     * before the next call.
     */
    private void signIn() {
        Activity activity = UnityPlayer.currentActivity;
        SignInResultFragment fragment = new SignInResultFragment();
        // commitNow attaches the fragment straight away, so it already belongs to the activity
        // when the sign-in object receives it.
        activity.getFragmentManager().beginTransaction().add(fragment, "SignIn").commitNow();
        PlayGamesSignIn signIn = new PlayGamesSignIn(new IGameCallbacks() {
            public void onAuthenticationSuccess(SingleSignOnProvider provider) {
                System.out.println("Sign-in: " + provider + " authenticated");
            }

            public void onAuthenticationFailed(SingleSignOnProvider provider, SingleSignOnError error) {
                System.out.println("Sign-in: " + provider + " failed " + error);
            }

            public void onVerificationSignatureSuccess(SingleSignOnProvider provider) {
                System.out.println("Sign-in: " + provider + " verification signature ready");
            }

            public void onSignedOut(SingleSignOnProvider provider) {
                System.out.println("Sign-in: " + provider + " signed out");
            }
        }, fragment);
        // The fragment and the sign-in object each need the other, so the link is closed after
        // both exist.
        fragment.signInMethod = signIn;
        String webClientId = "1234-game.apps.googleusercontent.com";

        signIn.signIn(false, true, webClientId);
        // idle() runs every task queued on the main looper, including any callback this call
        // posted.
        shadowOf(Looper.getMainLooper()).idle();

        signIn.signIn(true, true, webClientId);
        // Reads the screen that the previous call started for a result, together with its request
        // code, so the reply can be matched to it.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("Sign-in: screen started with request code " + request.requestCode);
        // the user picks an account on the sign-in screen
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent(request.intent)
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, "player@example.com")
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Player One"));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Sign-in: player id " + signIn.getPlayerId() + ", name " + signIn.getPlayerDisplayName()
                + ", email " + signIn.getPlayerEmail() + ", token " + signIn.getVerificationSignature());

        signIn.signIn(false, false, "");
        shadowOf(Looper.getMainLooper()).idle();
        // The quotes around the email make an empty or null value visible in the output.
        System.out.println("Sign-in: authenticated " + signIn.isAuthenticated() + ", email \"" + signIn.getPlayerEmail() + "\"");

        signIn.signOut();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Sign-in: authenticated " + signIn.isAuthenticated());
    }

    /**
     * Reads the stored list, sets the game listener and registers for remote messages. It then
     * schedules two local notifications, cancels one and sets the badge. Last it moves the game to
     * the background, fires the remaining alarm and prints every notification shown and the badge.
     */
    private void localNotifications() {
        Activity activity = UnityPlayer.currentActivity;
        // as Unity does at start: read the pending list of the notifications scheduled before
        ScheduledLocalNotifications.getInstance().init(activity);

        Notifications notifications = Notifications.SharedInstance();
        notifications.SetListener("NotificationsListener");
        notifications.RegisterForRemoteNotifications("123456789", "game-api-key", "1:123456789:android:0a1b2c", "MyGame");

        notifications.ScheduleLocalNotification(600, 0, "harvest", "{\"farm\":1}", "Your harvest is ready", "Harvest");
        notifications.ScheduleLocalNotification(3600, 1, "daily", "{}", "Your daily reward waits", "Daily reward",
                "Daily reward!", "Collect it now", "before midnight");
        // The shadow exposes the alarms the app set, so the test can list them and fire them by
        // hand instead of waiting for them.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        printAlarms("scheduled two", alarms);
        notifications.CancelLocalNotification("daily");
        printAlarms("cancelled daily", alarms);

        notifications.SetBadgeNumber(3);
        System.out.println("Local: badge number " + notifications.GetBadgeNumber());

        // the game goes to the background, then Android fires the remaining alarm
        notifications.SetAppInBackground(true);
        // Firing sends the alarm's pending intent. The idle after it lets the broadcast reach the
        // receiver, which shows the notification.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            System.out.println("Local: shown \"" + shown.extras.getString(Notification.EXTRA_TITLE) + "\" / \""
                    + shown.extras.getString(Notification.EXTRA_TEXT) + "\" ticker \"" + shown.tickerText + "\"");
        }
        System.out.println("Local: badge number " + notifications.GetBadgeNumber());
    }

    /**
     * Prints each alarm's delay from now and its repeat interval, both in whole seconds. An alarm
     * 600000 ms ahead prints 600, but integer division turns 599999 ms into 599.
     */
    private void printAlarms(String step, ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            System.out.println("Local: " + step + ": alarm in " + (alarm.getTriggerAtMs() - System.currentTimeMillis()) / 1000
                    + " s, repeating every " + alarm.getIntervalMs() / 1000 + " s");
        }
    }

    /**
     * Starts the push service with callbacks that address the game object PushListener and waits
     * for the token request. It then delivers one push the way Android would.
     */
    private void pushNotifications() throws Exception {
        NotificationsService.getInstance().init(new NotificationsGameCallbacks("PushListener", new UnityMessageSender()),
                new FirebaseMessagingHandler(), new BuildInfo());
        // Lets the token request, which completes through a listener, finish before the token is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Push: device token " + NotificationsService.getInstance().getDeviceToken());

        // A push as Android delivers it: a start of the service registered for the messaging event.
        Context context = RuntimeEnvironment.getApplication();
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(context.getPackageName())
                .putExtra(RemoteMessage.NOTIFICATION_TITLE, "Your city")
                .putExtra(RemoteMessage.NOTIFICATION_BODY, "The workshop is ready")
                .putExtra("building", "workshop");
        // Finds the service that the app's manifest declares for the messaging action instead of
        // naming a class. If no service is declared, resolveService returns null and this line
        // throws.
        String service = context.getPackageManager().resolveService(push, 0).serviceInfo.name;
        // create() followed by startCommand with flags 0 and start id 1 runs the service's start
        // path with the push intent, as a delivery from the system would.
        Robolectric.buildService(Class.forName(service).asSubclass(Service.class), push).create().startCommand(0, 1);
    }

    private void payment() {
        PaymentConfig config = new PaymentConfig(PaymentEnvironment.NONE, 42, "MyGame", "world1", "en", "MyGame/1.0 (Android)");
        // The tracking id is read before one is created and then created, so the two printed
        // values can be compared.
        System.out.println("Payment: tracking id (fallback) " + config.getPaymentSessionTrackingId());
        System.out.println("Payment: tracking id (created) " + config.createPaymentSessionTrackingId());
        // Prints whichever reporter is current before the game configures one.
        System.out.println("Crash reporting: current reporter " + CrashReporting.getCurrent().getClass().getSimpleName());
        CrashReporting.configure(new CrashReporter() {
            public void logNonFatalEvent(String message) { System.out.println("Crash reporting: non-fatal " + message); }
            public void setCustomKey(String key, String value) { System.out.println("Crash reporting: " + key + "=" + value); }
            public void log(String message) { System.out.println("Crash reporting: log " + message); }
        });
        // Asks for the current reporter again after configure, so the output shows which reporter
        // now receives the message.
        CrashReporting.getCurrent().log("configured by the game");

        // as the payment library's caller: it hands in the billing client and the callbacks
        PendingPurchasesRequest request = new PendingPurchasesRequest(new BillingClient(), new IPendingPurchasesRequestCallbacks() {
            public void pendingPurchaseRequestSuccess(List<Purchase> purchases) {
                System.out.println("Payment: pending purchases " + purchases);
            }

            public void pendingPurchaseRequestFailed(PaymentError error) {
                System.out.println("Payment: pending purchases failed " + error);
            }
        });
        // Set before execute, so the query covers subscriptions as well.
        request.setIncludeSubscriptions(true);
        request.execute();
        // Runs the same request object a second time to show how it answers being executed again;
        // the error codes include one for a request that was already executed.
        request.execute();
    }
}
