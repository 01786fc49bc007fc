/*
 * Implements the game-side callbacks by serializing each event to a string and posting it through
 * UnityMessageSender to one GameObject, named at construction. Each send pairs that object with a
 * method-name constant. Success sends an empty string, a failure sends the NotificationError as
 * JSON, and received or opened notifications send the ReceivedNotification as JSON. Serialization
 * errors and null notifications fall back to "{}", so Unity always gets the event.
 */
package com.soldelin.core.frontend.notifications.unity;

import androidx.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.soldelin.core.frontend.notifications.INotificationsGameCallbacks;
import com.soldelin.core.frontend.notifications.logger.Logger;
import com.soldelin.core.frontend.notifications.vos.NotificationError;
import com.soldelin.core.frontend.notifications.vos.ReceivedNotification;
import com.soldelin.core.frontend.notifications.wrapper.UnityMessageSender;

public class NotificationsGameCallbacks implements INotificationsGameCallbacks {

    /**
     * These are the method names sent with each message, so they must match the receiving methods
     * exactly. The success constant is the only one without the Native_ prefix.
     */
    public static final String Notifications_Native_OnInitSuccessful = "OnInitializationSuccessful";
    public static final String Notifications_Native_OnInitFailed = "Native_OnInitializationFailed";
    public static final String Notifications_Native_OnNotificationReceived = "Native_OnNotificationReceived";
    public static final String Notifications_Native_OnOpenedFromNotification = "Native_OnOpenedFromNotification";
    private static final String Empty_Json_String = "{}";
    private final UnityMessageSender unityMessageSender;
    private final String listenerGameObject;

    private static final Gson GSON = new Gson();

    @Override
    public void onInitSuccessful() {
        unityMessageSender.send(listenerGameObject, Notifications_Native_OnInitSuccessful, "");
    }

    @Override
    public void onInitFailed(NotificationError notificationError) {
        // notificationError must be non-null, because Message is read here before any fallback
        // applies.
        Logger.debug("NotificationsNativeToUnity::onInitFailed errorMessage: " + notificationError.Message);

        // If Gson throws, "{}" is sent, so the failure event still reaches Unity with an empty
        // object.
        String json = Empty_Json_String;
        try {
            json = GSON.toJson(notificationError);
        } catch (Exception ex) {
            Logger.error("NotificationsNativeToUnity::onInitFailed notification error cannot be converted to json. Error: " + ex.getLocalizedMessage());
        }
        unityMessageSender.send(listenerGameObject, Notifications_Native_OnInitFailed, json);
    }

    @Override
    public void onNotificationReceived(ReceivedNotification receivedNotification) {
        Logger.debug("NotificationsNativeToUnity::onNotificationReceived receivedNotification: "
                + (receivedNotification != null ? receivedNotification.toString() : "null"));

        // A null notification still produces a send with "{}", unlike NotificationsService, which
        // never forwards null.
        String jsonData = Empty_Json_String;
        if (receivedNotification != null) {
            try {
                jsonData = GSON.toJson(receivedNotification);
            } catch (Exception ex) {
                Logger.error("NotificationsNativeToUnity::onNotificationReceived notification data cannot be converted to json : " + ex.getLocalizedMessage());
            }
            Logger.verbose("NotificationsNativeToUnity::onNotificationReceived json: " + jsonData);
        }
        unityMessageSender.send(listenerGameObject, Notifications_Native_OnNotificationReceived, jsonData);
    }

    @Override
    public void onOpenedFromNotification(ReceivedNotification receivedNotification) {
        Logger.debug("NotificationsNativeToUnity::onOpenedFromNotification receivedNotification: "
                + (receivedNotification != null ? receivedNotification.toString() : "null"));

        // Same fallback as onNotificationReceived: a null notification or a serialization error
        // sends "{}".
        String jsonData = Empty_Json_String;
        if (receivedNotification != null) {
            try {
                jsonData = GSON.toJson(receivedNotification);
            } catch (Exception ex) {
                Logger.error("NotificationsNativeToUnity::onOpenedFromNotification notification data cannot be converted to json : " + ex.getLocalizedMessage());
            }
            Logger.verbose("NotificationsNativeToUnity::onOpenedFromNotification json: " + jsonData);
        }
        unityMessageSender.send(listenerGameObject, Notifications_Native_OnOpenedFromNotification, jsonData);
    }

    /**
     * Both values are final; listenerGameObject is the target of every send this class makes.
     */
    public NotificationsGameCallbacks(String listenerGameObject, UnityMessageSender unityMessageSender) {
        this.listenerGameObject = listenerGameObject;
        this.unityMessageSender = unityMessageSender;
    }

    /**
     * Lets tests check that the constructor kept the listener name.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    String getListenerGameObject() {
        return listenerGameObject;
    }
}
