package com.soldelin.core.frontend.notifications.wrapper;

import com.unity3d.player.UnityPlayer;

/**
 * Sends a message to a method of a game object in Unity.
 */
public class UnityMessageSender {

    public void send(String gameObject, String method, String message) {
        UnityPlayer.UnitySendMessage(gameObject, method, message);
    }
}
