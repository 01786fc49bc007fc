/*
 * Stand-in for Google sign-in's reading of the sign-in screen's result (see GoogleSignIn). The
 * screen gets the sign-in intent and answers with it, the account that the user picked added as
 * the extras EXTRA_EMAIL and EXTRA_DISPLAY_NAME; no account means the user cancelled. The picked
 * account becomes the last signed-in account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "displayName";

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_EMAIL) == null) {
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.CANCELED, "Sign in cancelled"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_DISPLAY_NAME), new GoogleSignInOptions(
                        data.getStringExtra(GoogleSignInClient.EXTRA_SERVER_CLIENT_ID),
                        data.getBooleanExtra(GoogleSignInClient.EXTRA_REQUEST_EMAIL, false)));
        GoogleSignIn.lastSignedInAccount = account;
        return new GoogleSignInResult(account, new Status(CommonStatusCodes.SUCCESS));
    }
}
