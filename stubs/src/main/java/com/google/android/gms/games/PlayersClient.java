/*
 * Stand-in for Play Games' players client (see Games). The current player is the account's own,
 * as long as the account is still the one signed in; otherwise the request fails.
 */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {

    private final Activity activity;
    private final GoogleSignInAccount account;

    PlayersClient(Activity activity, GoogleSignInAccount account) {
        this.activity = activity;
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        GoogleSignInAccount signedIn = GoogleSignIn.getLastSignedInAccount(activity);
        if (signedIn == null || !signedIn.getId().equals(account.getId())) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "Sign in required")));
        }
        return Tasks.forResult(new Player("p" + account.getId().replace("-", ""), account.getDisplayName()));
    }
}
