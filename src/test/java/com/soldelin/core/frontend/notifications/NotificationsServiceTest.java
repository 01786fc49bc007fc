/*
 * Tests NotificationsService as the game sees it. Each test starts from a cleared shared instance,
 * no current activity and an empty list of messages recorded on UnityPlayer. It then initialises
 * the service with callbacks, a messaging handler and build info, and checks the last message sent
 * to the game. Pushes and token refreshes are driven by starting whichever service the app's
 * manifest registers for the Firebase messaging action, so the tests follow the app's own service
 * wiring.
 */
package com.soldelin.core.frontend.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soldelin.core.frontend.notifications.unity.NotificationsGameCallbacks;
import com.soldelin.core.frontend.notifications.wrapper.BuildInfo;
import com.soldelin.core.frontend.notifications.wrapper.FirebaseMessagingHandler;
import com.soldelin.core.frontend.notifications.wrapper.UnityMessageSender;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class NotificationsServiceTest {

    @Before
    public void setUp() {
        // Resetting these three statics keeps tests independent; otherwise a previous test's
        // instance, activity or messages would leak into the assertions.
        NotificationsService.setInstance(null);
        UnityPlayer.currentActivity = null;
        UnityPlayer.messages.clear();
    }

    private void init() {
        NotificationsService.getInstance().init(new NotificationsGameCallbacks("Listener", new UnityMessageSender()),
                new FirebaseMessagingHandler(), new BuildInfo());
        // Idling the main looper runs any work queued there, so the initialisation result is
        // recorded before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws IndexOutOfBoundsException if no message was sent, because size() - 1 is then -1.
     */
    private UnityPlayer.Message lastMessage() {
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    private void deliver(Intent intent) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        intent.setAction("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        // Looks up the service class for the messaging action in the manifest instead of naming
        // it; if no service handles the action, resolveService gives null and this line throws
        // NullPointerException.
        String service = context.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        // create() runs onCreate, and startCommand(0, 1) calls onStartCommand with flags 0 and
        // start id 1, as the system would.
        Robolectric.buildService(Class.forName(service).asSubclass(Service.class), intent).create().startCommand(0, 1);
    }

    @Test
    public void initFetchesTokenOrFailsWithoutActivityOrOnAmazon() {
        // With no current activity, initialisation fails and reports code 5 in the JSON message.
        init();
        assertEquals("Native_OnInitializationFailed", lastMessage().methodName);
        assertEquals(5, JsonParser.parseString(lastMessage().message).getAsJsonObject().get("Code").getAsInt());

        // Once an activity is set up, a fresh init succeeds, addresses the listener object given
        // to the callbacks and leaves a non-empty device token.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        init();
        assertEquals("Listener", lastMessage().gameObject);
        assertEquals("OnInitializationSuccessful", lastMessage().methodName);
        assertTrue(NotificationsService.getInstance().getDeviceToken().length() > 0);

        // With the manufacturer reported as Amazon, init fails with code 10 even though an
        // activity exists.
        ShadowBuild.setManufacturer("Amazon");
        init();
        assertEquals(10, JsonParser.parseString(lastMessage().message).getAsJsonObject().get("Code").getAsInt());
    }

    @Test
    public void pushReachesTheGame() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        init();

        // notification.title and notification.body become title and text, and the remaining extra
        // lands under data.
        deliver(new Intent().putExtra("notification.title", "Title").putExtra("notification.body", "Body")
                .putExtra("key", "value"));
        assertEquals("Native_OnNotificationReceived", lastMessage().methodName);
        // Comparing parsed JSON trees ignores key order and whitespace.
        assertEquals(JsonParser.parseString("{\"title\":\"Title\",\"text\":\"Body\",\"data\":{\"key\":\"value\"}}"),
                JsonParser.parseString(lastMessage().message));

        // A data-only push still gets title and text, as empty strings.
        deliver(new Intent().putExtra("key", "only data"));
        assertEquals(JsonParser.parseString("{\"title\":\"\",\"text\":\"\",\"data\":{\"key\":\"only data\"}}"),
                JsonParser.parseString(lastMessage().message));
    }

    @Test
    public void newTokenReplacesDeviceToken() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        init();
        String first = NotificationsService.getInstance().getDeviceToken();

        // A new_token extra replaces the stored token with exactly that value; assertNotEquals
        // first proves it really changed.
        deliver(new Intent().putExtra("new_token", "refreshed-token"));
        assertNotEquals(first, NotificationsService.getInstance().getDeviceToken());
        assertEquals("refreshed-token", NotificationsService.getInstance().getDeviceToken());
    }

    @Test
    public void openedFromNotificationTellsTheGame() {
        // A local notification's tap carries textTitle, textContent and a JSON string in data;
        // init reports it as the first message, ahead of the initialisation result.
        Intent local = new Intent().putExtra("textTitle", "Title").putExtra("textContent", "Text")
                .putExtra("data", "{\"a\":\"b\"}");
        Robolectric.buildActivity(UnityPlayerActivity.class, local).setup();
        init();
        assertEquals("Native_OnOpenedFromNotification", UnityPlayer.messages.get(0).methodName);
        assertEquals(JsonParser.parseString("{\"title\":\"Title\",\"text\":\"Text\",\"data\":{\"a\":\"b\"}}"),
                JsonParser.parseString(UnityPlayer.messages.get(0).message));

        UnityPlayer.messages.clear();
        // An intent with an ig extra is also reported as opened from a notification, with its id
        // extra under data.
        Robolectric.buildActivity(UnityPlayerActivity.class, new Intent().putExtra("ig", "gateway").putExtra("id", "7")).setup();
        init();
        JsonObject remote = JsonParser.parseString(UnityPlayer.messages.get(0).message).getAsJsonObject();
        assertEquals("Native_OnOpenedFromNotification", UnityPlayer.messages.get(0).methodName);
        assertEquals("7", remote.getAsJsonObject("data").get("id").getAsString());

        UnityPlayer.messages.clear();
        // An intent with neither kind of extra produces only the initialisation result, so exactly
        // one message.
        Robolectric.buildActivity(UnityPlayerActivity.class, new Intent().putExtra("other", "x")).setup();
        init();
        assertEquals(1, UnityPlayer.messages.size());
        assertEquals("OnInitializationSuccessful", lastMessage().methodName);
    }
}
