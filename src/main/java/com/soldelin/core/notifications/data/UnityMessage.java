package com.soldelin.core.notifications.data;

/**
 * A message for the game that waits until a listener is set.
 */
public class UnityMessage
{
    public final String method;
    public final String parameters;

    public UnityMessage(String method, String parameters)
    {
        this.method = method;
        this.parameters = parameters;
    }
}
