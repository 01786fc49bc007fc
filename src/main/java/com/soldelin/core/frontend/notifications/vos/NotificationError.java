package com.soldelin.core.frontend.notifications.vos;

/**
 * An error reported to the game, which reads its fields from the Gson JSON.
 */
public class NotificationError {

    public final int Code;
    public final String Message;

    public NotificationError(int code, String message) {
        Code = code;
        Message = message;
    }
}
