/*
 * Shared Google sign-in flow for a game hosted in a Unity activity. signIn stores the web client
 * id and the email flag, then starts either the interactive path or the silent path. The
 * interactive path launches Google's sign-in intent through _fragment under RC_SIGN_IN. Subclasses
 * supply the sign-in client, the silent sign-in, result handling and the provider-specific fields.
 * They report outcomes through handleSignInSuccess, handleSignInFail and handleSilentSignInFail,
 * which forward them with _provider to IGameCallbacks. An id token is requested only when the web
 * client id is non-empty, and the getters return "" rather than null.
 */
package com.soldelin.core.singlesignon.signin;

import android.app.Fragment;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.soldelin.core.corelogger.CoreLogger;
import com.soldelin.core.singlesignon.IGameCallbacks;
import com.soldelin.core.singlesignon.SingleSignOnUtils;
import com.soldelin.core.singlesignon.vos.SingleSignOnError;
import com.soldelin.core.singlesignon.vos.SingleSignOnProvider;
import com.unity3d.player.UnityPlayer;

public abstract class BaseGoogleSignIn implements ISignInMethod
{
    /**
     * Request code for the sign-in activity. It stays 0 unless a subclass constructor assigns it,
     * and getRcSignIn exposes it to match incoming activity results.
     */
    int RC_SIGN_IN;

    /**
     * Built lazily on the first sign-in and reused by later signIn calls that ask for the same
     * token and email options.
     */
    GoogleSignInClient _googleSignInClient;
    /**
     * Set by subclasses when sign-in succeeds; the token and email getters read it.
     */
    GoogleSignInAccount _googleSignInAccount;

    String _webClientId;
    boolean _requestEmail;

    /**
     * _provider, _gameCallbacks and _fragment must be assigned by the subclass constructor before
     * any sign-in runs.
     */
    SingleSignOnProvider _provider;
    IGameCallbacks _gameCallbacks;
    Fragment _fragment;


    @Override
    public String getVerificationSignature()
    {
        String result = null;
        // The token is returned only if one was requested. For example, with an empty web client
        // id the result is "" even when an account is present.
        if(_googleSignInAccount != null && wasTokenRequested())
        {
            result = _googleSignInAccount.getIdToken();
        }

        if(result == null)
            result = "";

        return result;
    }

    @Override
    public String getPlayerEmail()
    {
        String result = null;
        // The email is returned only if it was requested in the most recent signIn call.
        if(_googleSignInAccount != null && _requestEmail)
            result = _googleSignInAccount.getEmail();

        if(result == null)
            result = "";

        return result;
    }

    @Override
    public boolean isAuthenticated()
    {
        // Asks Google for the last signed-in account on the current Unity activity instead of
        // checking _googleSignInAccount, so it can be true before signIn has run in this session.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(UnityPlayer.currentActivity);
        return account != null;
    }

    @Override
    public void signIn(boolean interactive, boolean requestEmail, String webClientId)
    {
        CoreLogger.Verbose("Com.Soldelin.Core.Frontend.Logger.LoggerSSO", "SSO_Native", "BaseGoogleSignIn::signIn");

        // A client built with other token or email options is dropped, so that this sign-in builds
        // one with the options asked for now.
        if (!TextUtils.equals(_webClientId, webClientId) || _requestEmail != requestEmail)
        {
            _googleSignInClient = null;
        }

        // Stored before the dispatch because createSignInClient and wasTokenRequested read these
        // fields.
        _webClientId = webClientId;
        _requestEmail = requestEmail;

        if(interactive)
        {
            // user has to confirm some dialog, he will redirected to google
            activeSignIn();
        }
        else
        {
            // user will not be informed at all, try to signin without any interaction
            silentSignIn();
        }
    }

    @Override
    public void signOut()
    {
        CoreLogger.Verbose("Com.Soldelin.Core.Frontend.Logger.LoggerSSO", "SSO_Native", "BaseGoogleSignIn::signOut");

        // The signed-out account's email and token are no longer returned.
        _googleSignInAccount = null;

        // No client was ever built, so there is nothing to sign out of and the game is told right
        // away.
        if (_googleSignInClient == null)
        {
            _gameCallbacks.onSignedOut(_provider);
        }
        else
        {
            // Signs out, then revokes access, then notifies the game. Each step starts in the
            // completion listener of the previous one, and neither listener checks isSuccessful,
            // so the game is notified even if a step failed.
            _googleSignInClient.signOut()
                .addOnCompleteListener(UnityPlayer.currentActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        CoreLogger.Verbose("Com.Soldelin.Core.Frontend.Logger.LoggerSSO", "SSO_Native", "BaseGoogleSignIn::signOut::SignOuted");

                        _googleSignInClient.revokeAccess()
                            .addOnCompleteListener(UnityPlayer.currentActivity, new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    CoreLogger.Verbose("Com.Soldelin.Core.Frontend.Logger.LoggerSSO", "SSO_Native", "BaseGoogleSignIn::signOut::AccessRevoked");

                                    _gameCallbacks.onSignedOut(_provider);
                                }
                            });
                    }
                });
        }
    }

    @Override
    public SingleSignOnProvider getProvider()
    {
        return _provider;
    }

    @Override
    public int getRcSignIn()
    {
        return RC_SIGN_IN;
    }

    /**
     * Must assign _googleSignInClient, because activeSignIn uses it right after this call.
     */
    abstract void createSignInClient();
    /**
     * Must end by reporting through the handle methods.
     */
    abstract void silentSignIn();

    void activeSignIn()
    {

        CoreLogger.Verbose("Com.Soldelin.Core.Frontend.Logger.LoggerSSO", "SSO_Native", "BaseGoogleSignIn::activeSignIn");

        // this will build this._googleSignInClient
        if (_googleSignInClient == null)
        {
            // Ensures the client exists before getSignInIntent.
            createSignInClient();
        }

        Intent signInIntent = _googleSignInClient.getSignInIntent();

        // The result comes back to the fragment with requestCode RC_SIGN_IN, and the subclass's
        // onActivityResult then handles it.
        _fragment.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    void handleSilentSignInFail()
    {
        CoreLogger.Verbose("Com.Soldelin.Core.Frontend.Logger.LoggerSSO", "SSO_Native", "BaseGoogleSignIn::handleSilentSignInFail");

        // A fixed error whose message tells the game to retry with interactive sign-in.
        SingleSignOnError error =
                new SingleSignOnError(15,
                                      -1,
                                      "Could not silently signIn, please call Authenticate with FORCE option");

        _gameCallbacks.onAuthenticationFailed(_provider, error);
    }

    void handleSignInFail(int resultCode, GoogleSignInResult result)
    {
        CoreLogger.Verbose("Com.Soldelin.Core.Frontend.Logger.LoggerSSO", "SSO_Native", "BaseGoogleSignIn::handleSignInFail");

        // result may be null; subclasses pass null, leaving only resultCode to build the error
        // from.
        SingleSignOnError ssoError = SingleSignOnError.CreateErrorForActivityResult(resultCode, result);
        _gameCallbacks.onAuthenticationFailed(_provider, ssoError);
    }

    void handleSignInSuccess()
    {
        CoreLogger.Verbose("Com.Soldelin.Core.Frontend.Logger.LoggerSSO", "SSO_Native", "BaseGoogleSignIn::handleSignInSuccess");

        // Authentication success is always reported first. The verification-signature success
        // follows only when a token was requested.
        _gameCallbacks.onAuthenticationSuccess(_provider);

        if(wasTokenRequested())
            _gameCallbacks.onVerificationSignatureSuccess(_provider);
    }

    boolean wasTokenRequested()
    {
        // A token counts as requested exactly when the web client id is non-null and non-empty.
        return !(SingleSignOnUtils.isNullOrEmpty(_webClientId));
    }
}
