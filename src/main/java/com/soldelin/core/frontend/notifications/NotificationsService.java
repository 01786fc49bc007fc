/*
 * Singleton that connects the Firebase messaging handler to the game-side callbacks. init stores
 * the handler, callbacks and build info, and registers itself as the handler's listener. It then
 * attaches a NotificationsFragment to the current Unity activity and requests a token. The token
 * result comes back through onTokenReceivedSuccessful or onTokenReceivedFailure and becomes
 * onInitSuccessful or onInitFailed. Received and opened notifications are forwarded only when both
 * the notification and the callbacks are non-null. mDeviceToken is shared state: the token
 * callbacks and setDeviceToken write it, and getDeviceToken reads it.
 */
package com.soldelin.core.frontend.notifications;

import androidx.annotation.VisibleForTesting;

import com.soldelin.core.frontend.notifications.logger.Logger;
import com.soldelin.core.frontend.notifications.vos.NotificationError;
import com.soldelin.core.frontend.notifications.vos.ReceivedNotification;
import com.soldelin.core.frontend.notifications.wrapper.BuildInfo;
import com.soldelin.core.frontend.notifications.wrapper.FirebaseMessagingHandler;
import com.soldelin.core.frontend.notifications.wrapper.IFirebaseMessagingListener;
import com.unity3d.player.UnityPlayer;

public class NotificationsService implements INotificationsService, IFirebaseMessagingListener {

    private static final String FRAGMENT_TAG = "SoldeLin_NotificationsFragment";
    private static final String MANUFACTURER_AMAZON = "Amazon";

    @VisibleForTesting
    private static NotificationsService instance;

    /**
     * Synchronized, so two threads calling this first at the same moment still end up with one
     * shared instance.
     */
    public static synchronized NotificationsService getInstance() {
        if (instance == null) {
            instance = new NotificationsService();
        }
        return instance;
    }

    /**
     * Replaces the singleton so a test can inject its own service; passing null makes the next
     * getInstance build a fresh one.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    public static void setInstance(NotificationsService notificationsService) {
        instance = notificationsService;
    }

    private NotificationsService() {
    }

    private BuildInfo mBuildInfo;

    private FirebaseMessagingHandler mFirebaseHandler;

    private INotificationsGameCallbacks mGameCallbacks;

    /**
     * Starts empty, so getDeviceToken returns "" rather than null until a token has been stored.
     */
    private volatile String mDeviceToken = "";

    @Override
    public void init(INotificationsGameCallbacks gameCallbacks, FirebaseMessagingHandler firebaseMessagingHandler,
            BuildInfo buildInfo) {
        Logger.debug("NotificationsService::init");
        mFirebaseHandler = firebaseMessagingHandler;
        mGameCallbacks = gameCallbacks;
        mBuildInfo = buildInfo;
        // The listener is registered before getToken is called, so the token result is delivered
        // back to this object.
        mFirebaseHandler.setListener(this);

        if (UnityPlayer.currentActivity != null) {
            // The fragment is added before the manufacturer check, so it is attached on every init
            // that has an activity; commitAllowingStateLoss lets the add go through even after the
            // activity has saved its state.
            UnityPlayer.currentActivity.getFragmentManager().beginTransaction().
                    add(new NotificationsFragment(), FRAGMENT_TAG).commitAllowingStateLoss();

            // notifications is not currently supported for amazon
            if (buildInfo.getManufacturer().equals(MANUFACTURER_AMAZON)) {
                NotificationError error = new NotificationError(10,
                        "Push notifications are not supported on Amazon devices.");
                if (mGameCallbacks != null) {
                    mGameCallbacks.onInitFailed(error);
                }
                return;
            }
            mFirebaseHandler.getToken();
        } else {
            NotificationError error = new NotificationError(5, "UnityPlayer.currentActivity is null");
            if (mGameCallbacks != null) {
                mGameCallbacks.onInitFailed(error);
            }
        }
    }

    @Override
    public String getDeviceToken() {
        Logger.debug("NotificationsService::getDeviceToken deviceToken: " + mDeviceToken);
        return mDeviceToken;
    }

    @Override
    public void onNotificationReceived(ReceivedNotification receivedNotification) {
        Logger.debug("NotificationsService::onNotificationReceived receivedNotification: "
                + (receivedNotification != null ? receivedNotification.toString() : "null"));
        if (receivedNotification != null) {
            if (mGameCallbacks != null) {
                mGameCallbacks.onNotificationReceived(receivedNotification);
            }
        }
    }

    @Override
    public void onOpenedFromNotification(ReceivedNotification receivedNotification) {
        Logger.debug("NotificationsService::onOpenedFromNotification receivedNotification: "
                + (receivedNotification != null ? receivedNotification.toString() : "null"));
        if (receivedNotification != null) {
            if (mGameCallbacks != null) {
                mGameCallbacks.onOpenedFromNotification(receivedNotification);
            }
        }
    }

    @Override
    public void setDeviceToken(String token) {
        mDeviceToken = token;
    }

    @Override
    public void onTokenReceivedSuccessful(String token) {
        Logger.debug("NotificationsService::onTokenReceivedSuccessful token: " + token);
        // The token is stored before onInitSuccessful runs, so a getDeviceToken call made inside
        // that callback already sees it.
        mDeviceToken = token;
        if (mGameCallbacks != null) {
            mGameCallbacks.onInitSuccessful();
        }
    }

    @Override
    public void onTokenReceivedFailure() {
        Logger.debug("NotificationsService::onTokenReceivedFailure");
        // The callbacks get code 102, but mDeviceToken keeps whatever value it held before.
        NotificationError error = new NotificationError(102, "Could not retrieve device token.");
        if (mGameCallbacks != null) {
            mGameCallbacks.onInitFailed(error);
        }
    }
}
