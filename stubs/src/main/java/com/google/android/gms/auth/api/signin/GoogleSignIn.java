/*
 * Stand-in for Google sign-in (it needs Google Play services, which can't be had here). Like the
 * device's Google services, it keeps the last signed-in account for the app: the account that the
 * sign-in screen's result carried (see GoogleSignInApi), until a sign-out.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public class GoogleSignIn {

    static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }
}
