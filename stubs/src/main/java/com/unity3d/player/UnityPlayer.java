/*
 * Stand-in for Unity's UnityPlayer, the host engine's bridge to Java plug-ins (Unity itself can't
 * run here). It keeps the current activity and, instead of calling a game object's method,
 * prints each message on one line and keeps it in order, so the example and the tests can read
 * what the game received.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    /** A message the game would receive: the method named on the game object, with its argument. */
    public static class Message {
        public final String gameObject;
        public final String methodName;
        public final String message;

        Message(String gameObject, String methodName, String message) {
            this.gameObject = gameObject;
            this.methodName = methodName;
            this.message = message;
        }

        @Override
        public String toString() {
            return gameObject + "." + methodName + "(" + message + ")";
        }
    }

    public static Activity currentActivity;

    /** Every message sent to the game, oldest first. */
    public static final List<Message> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Message sent = new Message(gameObject, methodName, message);
        messages.add(sent);
        System.out.println("UnitySendMessage " + sent);
    }
}
