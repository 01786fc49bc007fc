package com.soldelin.core.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.soldelin.core.notifications.data.NotificationParameters;
import com.unity3d.player.UnityPlayer;

/**
 * Helpers shared by the notifications module.
 */
public class NotificationsUtils {

    /**
     * The current Unity activity, the context of every call that comes from the game.
     */
    public static Context GetUnityContext() {
        return UnityPlayer.currentActivity;
    }

    /**
     * The class of the package's launcher activity, or null when it has none.
     */
    public static Class GetAppMainActivity(Context context, String packageName) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent == null || launchIntent.getComponent() == null) {
            Log.e("CoreNotificationsModule", "No launcher activity found for " + packageName);
            return null;
        }

        try {
            return Class.forName(launchIntent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            Log.e("CoreNotificationsModule", "Launcher activity class not found: " + launchIntent.getComponent().getClassName());
            return null;
        }
    }

    public static void PrintBundleKeys(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Log.i("CoreNotificationsModule", key + " : " + bundle.get(key));
        }
    }

    /**
     * Whether the notification's scheduled time has passed.
     */
    public static boolean IsNotificationOverdue(NotificationParameters parameters) {
        return parameters.requestedUTCScheduledTime < System.currentTimeMillis();
    }
}
