/*
 * Stand-in for Google sign-in's entry point (Google sign-in needs Google Play services, which
 * can't be had here); see GoogleSignIn.
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public class Auth {

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
