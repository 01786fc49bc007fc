/*
 * Stand-in for Firebase's app object (Firebase needs Google Play services and Google's servers,
 * which can't be had here). It only holds the options and name that it was initialised with.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private final FirebaseOptions options;
    private final String name;

    private FirebaseApp(FirebaseOptions options, String name) {
        this.options = options;
        this.name = name;
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        return new FirebaseApp(options, name);
    }
}
