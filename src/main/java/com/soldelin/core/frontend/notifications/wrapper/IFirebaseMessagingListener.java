package com.soldelin.core.frontend.notifications.wrapper;

/**
 * Receives the result of a token request.
 */
public interface IFirebaseMessagingListener {

    void onTokenReceivedSuccessful(String token);

    void onTokenReceivedFailure();
}
