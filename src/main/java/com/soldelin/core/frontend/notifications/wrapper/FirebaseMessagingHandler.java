/*
 * Requests the device's Firebase messaging token and reports the outcome to one listener: the
 * token on success, or a failure call after the task's exception is logged. The listener must be
 * set before getToken, because the completion callback calls it with no null check.
 */
package com.soldelin.core.frontend.notifications.wrapper;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.soldelin.core.frontend.notifications.logger.Logger;

/**
 * Asks Firebase messaging for the device token and reports the result to its listener.
 */
public class FirebaseMessagingHandler {

    /**
     * Holds one listener; a later setListener call replaces the earlier one.
     */
    private IFirebaseMessagingListener mListener;

    public void setListener(IFirebaseMessagingListener listener) {
        mListener = listener;
    }

    public void getToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful()) {
                    mListener.onTokenReceivedSuccessful(task.getResult());
                } else {
                    Logger.error("FirebaseMessagingHandler::getToken failed: " + task.getException());
                    mListener.onTokenReceivedFailure();
                }
            }
        });
    }
}
