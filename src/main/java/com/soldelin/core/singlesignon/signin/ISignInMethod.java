package com.soldelin.core.singlesignon.signin;

import android.content.Intent;

import com.soldelin.core.singlesignon.vos.SingleSignOnProvider;

/**
 * A way for the player to sign in, as the game uses it.
 */
public interface ISignInMethod
{
    void signIn(boolean interactive, boolean requestEmail, String webClientId);

    void signOut();

    boolean isAuthenticated();

    String getPlayerId();

    String getPlayerDisplayName();

    String getPlayerEmail();

    String getVerificationSignature();

    SingleSignOnProvider getProvider();

    /**
     * The request code under which the sign-in activity's result comes back.
     */
    int getRcSignIn();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
