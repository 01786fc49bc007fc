/*
 * Tests the notification plug-in: scheduling local notifications with AlarmManager, keeping them
 * in NotificationStorage, showing fired alarms, counting the badge, sending messages to the Unity
 * listener and rescheduling after boot. Before each test, reflection resets the plug-in's statics
 * to imitate a fresh process. Each test then sets up an activity and initialises
 * ScheduledLocalNotifications with it before fetching the Notifications singleton. Alarms are
 * fired by hand through the shadow AlarmManager, and the main looper is idled so the receivers
 * run.
 */
package com.soldelin.core.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.soldelin.core.notifications.data.NotificationParameters;
import com.soldelin.core.notifications.data.UserInfo;
import com.soldelin.core.notifications.storage.NotificationStorage;
import com.soldelin.core.notifications.storage.ScheduledLocalNotifications;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * One day in milliseconds. The L makes it a long, so 365 * DAY = 31,536,000,000 does not
     * overflow int, whose maximum is 2,147,483,647.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private Activity activity;
    private Notifications notifications;

    /** Starts the process anew: the plug-in's static state as after a restart. */
    private static void restartProcess() throws Exception {
        // These names must match the private static fields exactly; a rename there makes this
        // reset throw NoSuchFieldException.
        setStatic(Notifications.class, "_singleton", null);
        setStatic(Notifications.class, "_listenerGameObject", null);
        // Set to a new empty list rather than null, matching the state of a freshly started
        // process.
        setStatic(Notifications.class, "messageStack", new ArrayList<>());
        setStatic(ScheduledLocalNotifications.class, "instance", null);
        UnityPlayer.currentActivity = null;
        UnityPlayer.messages.clear();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible allows writing a private field, and passing null to set targets the static
        // field.
        field.setAccessible(true);
        field.set(null, value);
    }

    @Before
    public void setUp() throws Exception {
        restartProcess();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ScheduledLocalNotifications.getInstance().init(activity);
        notifications = Notifications.SharedInstance();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private ShadowNotificationManager shown() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void fireOnlyAlarm() {
        // Requiring exactly one alarm stops a test from firing the wrong one; idling afterwards
        // lets the broadcast receiver run.
        assertEquals(1, alarms().getScheduledAlarms().size());
        alarms().fireAlarm(alarms().getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private UnityPlayer.Message lastMessage() {
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    @Test
    public void registerForRemoteNotificationsSendsTokenOrFailure() {
        notifications.SetListener("Listener");
        // With a sender id, registration sends a non-empty token.
        notifications.RegisterForRemoteNotifications("42", "key", "app", "Game");
        assertEquals("Native_RegistrationSucceeded", lastMessage().methodName);
        assertTrue(lastMessage().message.length() > 0);

        // An empty sender id makes registration fail.
        notifications.RegisterForRemoteNotifications("", "key", "app", "Game2");
        assertEquals("Native_RegistrationFailed", lastMessage().methodName);

        // On an Amazon device nothing is sent, so the count stays at the two earlier messages.
        ShadowBuild.setManufacturer("Amazon");
        notifications.RegisterForRemoteNotifications("42", "key", "app", "Game3");
        assertEquals(2, UnityPlayer.messages.size());
    }

    @Test
    public void scheduleSetsAlarmByRecurrenceAndPersistsList() {
        notifications.ScheduleLocalNotification(60, 0, "once", "data", "First", "Title", "Ticker", "Second", "Third", null, null, true);
        // Type 0 sets a one-off alarm, so its interval is 0.
        assertEquals(0, alarms().getScheduledAlarms().get(0).getIntervalMs());
        // The delay is 60 seconds, so the trigger must fall within (55 s, 60 s] from now; the 5 s
        // slack covers the time spent before this check.
        long trigger = alarms().getScheduledAlarms().get(0).getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(trigger > 55000 && trigger <= 60000);
        NotificationParameters stored = NotificationStorage.readNotifications(activity).get(0);
        // The long overload's extra content lines are stored along with the id.
        assertEquals("Second", stored.contentSecondLine);
        assertEquals("Third", stored.contentThirdLine);
        assertEquals("once", stored.userInfo.notification_id);

        long[] intervals = {DAY, 7 * DAY, 30 * DAY, 365 * DAY};
        // Types 1 to 4 give daily, weekly, 30-day and 365-day repeats. Each pass cancels the same
        // id first, so only one alarm is left to read.
        for (int type = 1; type <= 4; type++) {
            notifications.CancelLocalNotification("once");
            notifications.ScheduleLocalNotification(60, type, "once", "data", "First");
            assertEquals(intervals[type - 1], alarms().getScheduledAlarms().get(0).getIntervalMs());
        }

        // A zero delay and a null first line are both refused, so only the alarm and stored entry
        // left by the loop remain.
        notifications.ScheduleLocalNotification(0, 0, "zero", "data", "First");
        notifications.ScheduleLocalNotification(60, 0, "noline", "data", null);
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(1, NotificationStorage.readNotifications(activity).size());
    }

    @Test
    public void firedAlarmShowsNotificationAndCountsBadge() {
        notifications.SetBadgeNumber(2);
        assertEquals(2, notifications.GetBadgeNumber());
        // With the app marked as in the background, the fired alarm is shown under the id string's
        // hashCode, and the badge rises from 2 to 3.
        notifications.SetAppInBackground(true);
        notifications.ScheduleLocalNotification(60, 0, "fired", "payload", "Text", "Title", "Ticker");
        fireOnlyAlarm();

        Notification notification = shown().getNotification("fired".hashCode());
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Ticker", notification.tickerText);
        assertTrue(notification.getSmallIcon() != null && notification.getLargeIcon() != null);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), tap.getComponent().getClassName());
        // Tapping reopens UnityPlayerActivity with a UserInfo extra that holds the data string.
        assertEquals("payload", ((UserInfo) tap.getParcelableExtra("user_info")).user_data);
        assertEquals(3, notifications.GetBadgeNumber());

        // An unknown icon name still yields a non-null small icon.
        notifications.ScheduleLocalNotification(60, 0, "noicon", "payload", "Text", "Title", "Ticker", null, null, "no_such_icon", null, true);
        fireOnlyAlarm();
        assertNotNull(shown().getNotification("noicon".hashCode()).getSmallIcon());
    }

    @Test
    public void inForegroundGameIsToldAndNotificationShownOnlyWhenAsked() {
        notifications.SetListener("Listener");
        // With the app not marked as in the background and the last flag false, the game gets the
        // payload and no notification is shown.
        notifications.ScheduleLocalNotification(60, 0, "fg", "payload", "Text", "Title", "Ticker", null, null, null, null, false);
        fireOnlyAlarm();
        assertEquals("Native_NotificationReceivedInForeground", lastMessage().methodName);
        assertTrue(lastMessage().message.contains("payload"));
        assertEquals(0, shown().size());

        // In single-notification mode the notification is posted under id 1 instead of the id's
        // hashCode, so each new one replaces the one shown before.
        Notifications.SetShowSingleNotificationOnly(true);
        notifications.CancelLocalNotification("fg");
        notifications.ScheduleLocalNotification(60, 0, "single", "payload", "Text");
        fireOnlyAlarm();
        assertNotNull(shown().getNotification(1));
        assertNull(shown().getNotification("single".hashCode()));
    }

    @Test
    public void cancelRemovesAlarmAndStoredEntry() {
        notifications.ScheduleLocalNotification(60, 0, "keep", "data", "Keep");
        notifications.ScheduleLocalNotification(60, 1, "drop", "data", "Drop");
        // Cancelling one id removes both its alarm and its stored entry and leaves the other id's
        // untouched.
        notifications.CancelLocalNotification("drop");
        assertEquals(1, alarms().getScheduledAlarms().size());
        List<NotificationParameters> stored = NotificationStorage.readNotifications(activity);
        assertEquals(1, stored.size());
        assertEquals("keep", stored.get(0).userInfo.notification_id);
    }

    @Test
    public void messagesBeforeListenerAreDeliveredAfterIt() {
        // With no listener set, nothing is sent; the registration result is held and delivered to
        // the listener once it is set.
        notifications.RegisterForRemoteNotifications("42", "key", "app", "Game");
        assertTrue(UnityPlayer.messages.isEmpty());
        notifications.SetListener("Listener");
        assertEquals("Listener", lastMessage().gameObject);
        assertEquals("Native_RegistrationSucceeded", lastMessage().methodName);
    }

    /**
     * Builds a stored entry directly, using the id as its first line so the rescheduled alarm can
     * be identified by it.
     */
    private static NotificationParameters pending(String id, long scheduledTime) {
        NotificationParameters parameters = new NotificationParameters();
        parameters.userInfo = new UserInfo(id, "data");
        parameters.contentFirstLine = id;
        parameters.requestedUTCScheduledTime = scheduledTime;
        return parameters;
    }

    @Test
    public void bootReschedulesStoredNotificationsAndDropsOverdue() throws Exception {
        ArrayList<NotificationParameters> stored = new ArrayList<>();
        // One entry is already a second overdue and the other is a minute ahead.
        stored.add(pending("overdue", System.currentTimeMillis() - 1000));
        stored.add(pending("future", System.currentTimeMillis() + 60000));
        NotificationStorage.storeNotifications(stored, activity);

        // Clearing the statics ensures that only the stored list can drive the rescheduling.
        restartProcess();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        // Only the future entry gets an alarm, and its intent carries the first line as body in
        // the NotificationExtra bundle.
        assertEquals(1, alarms().getScheduledAlarms().size());
        Intent alarm = shadowOf(alarms().getScheduledAlarms().get(0).operation).getSavedIntent();
        assertEquals("future", alarm.getBundleExtra("NotificationExtra").getString("body"));
    }
}
