/*
 * Stand-in for a signed-in Google account (see GoogleSignIn). Its id is derived from the email;
 * an id token is issued only when the options asked for one, and the email is given only when
 * they asked for it.
 */
package com.google.android.gms.auth.api.signin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleSignInAccount {

    final String accountEmail;
    private final String id;
    private final String displayName;
    private final String email;
    private final String idToken;

    GoogleSignInAccount(String accountEmail, String displayName, GoogleSignInOptions options) {
        this.accountEmail = accountEmail;
        this.id = UUID.nameUUIDFromBytes(accountEmail.getBytes(StandardCharsets.UTF_8)).toString();
        this.displayName = displayName;
        this.email = options.requestEmail ? accountEmail : null;
        this.idToken = options.serverClientId != null
                ? options.serverClientId + "." + id + "." + UUID.randomUUID()
                : null;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }
}
