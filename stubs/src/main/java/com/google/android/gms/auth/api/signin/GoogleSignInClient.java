/*
 * Stand-in for Google sign-in's client (see GoogleSignIn). The sign-in intent carries the options
 * to the sign-in screen; a silent sign-in succeeds only for the last signed-in account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    static final String EXTRA_REQUEST_EMAIL = "requestEmail";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .putExtra(EXTRA_SERVER_CLIENT_ID, options.serverClientId)
                .putExtra(EXTRA_REQUEST_EMAIL, options.requestEmail);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount last = GoogleSignIn.lastSignedInAccount;
        if (last == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "Sign in required")));
        }
        GoogleSignIn.lastSignedInAccount = new GoogleSignInAccount(last.accountEmail, last.getDisplayName(), options);
        return Tasks.forResult(GoogleSignIn.lastSignedInAccount);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastSignedInAccount = null;
        return Tasks.forResult(null);
    }

    /**
     * Unlike Google's client, which also revokes the app's granted access, this only forgets the
     * last signed-in account, as signOut does.
     */
    public Task<Void> revokeAccess() {
        GoogleSignIn.lastSignedInAccount = null;
        return Tasks.forResult(null);
    }
}
