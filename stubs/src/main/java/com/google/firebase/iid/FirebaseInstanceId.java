/*
 * Stand-in for Firebase's instance id service (it needs Google's servers, which can't be had
 * here). It issues the tokens itself: one random token per app, sender and scope, kept for the
 * life of the process. A request without a sender id is refused.
 */
package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final Map<FirebaseApp, FirebaseInstanceId> instances = new HashMap<>();

    private final Map<String, String> tokens = new HashMap<>();

    public static synchronized FirebaseInstanceId getInstance(FirebaseApp app) {
        FirebaseInstanceId instance = instances.get(app);
        if (instance == null) {
            instance = new FirebaseInstanceId();
            instances.put(app, instance);
        }
        return instance;
    }

    public synchronized String getToken(String senderId, String scope) throws IOException {
        if (senderId == null || senderId.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        String key = senderId + "/" + scope;
        if (!tokens.containsKey(key)) {
            tokens.put(key, senderId + ":" + UUID.randomUUID().toString().replace("-", ""));
        }
        return tokens.get(key);
    }
}
