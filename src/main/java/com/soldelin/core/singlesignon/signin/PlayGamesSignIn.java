/*
 * Google Play Games sign-in built on BaseGoogleSignIn, with request code 9001 and the
 * GooglePlayGames provider. Both silent and interactive sign-in end with an account, then fetch
 * the current Player through a PlayersClient; success is reported only after that fetch. On
 * success, Play Games popups are attached to the activity's content view before the base callbacks
 * run. If the Play Games app was installed while the interactive flow was open, the activity
 * result is ignored and interactive sign-in restarts.
 */
package com.soldelin.core.singlesignon.signin;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.soldelin.core.corelogger.CoreLogger;
import com.soldelin.core.singlesignon.IGameCallbacks;
import com.soldelin.core.singlesignon.SingleSignOnUtils;
import com.soldelin.core.singlesignon.vos.SingleSignOnProvider;
import com.unity3d.player.UnityPlayer;

public class PlayGamesSignIn extends BaseGoogleSignIn
{
    private static final int RC_SIGN_IN_GAMES = 9001;
    /**
     * Snapshot taken each time activeSignIn runs, then compared with the current install state in
     * onActivityResult.
     */
    private boolean _playGamesInstalledBeforeAuthenticate;

    /**
     * Set only when the current-player fetch succeeds; until then the id and name getters return
     * "".
     */
    Player _player;
    PlayersClient _playersClient;

    public PlayGamesSignIn(IGameCallbacks gameCallbacks, Fragment fragment)
    {
        _gameCallbacks = gameCallbacks;
        _fragment = fragment;

        RC_SIGN_IN = RC_SIGN_IN_GAMES;
        _provider = SingleSignOnProvider.GooglePlayGames;
    }

    @Override
    public String getPlayerId()
    {
        // Falls back to "" when there is no player or the id is null or empty.
        String result = "";
        if(_player != null && !SingleSignOnUtils.isNullOrEmpty(_player.getPlayerId()))
            result = _player.getPlayerId();
        return result;
    }

    @Override
    public String getPlayerDisplayName()
    {
        String result = "";
        if(_player != null && !SingleSignOnUtils.isNullOrEmpty(_player.getDisplayName()))
            result = _player.getDisplayName();

        return result;
    }

    @Override
    public void signOut()
    {
        // The signed-out player's id and name are no longer returned.
        _player = null;

        super.signOut();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        CoreLogger.Verbose("Com.Soldelin.Core.Frontend.Logger.LoggerSSO", "SSO_Native", "wasPlayGamesInstalledOnBackground:" + wasPlayGamesInstalledOnBackground());

        // if Play Games got installed during sign in, the @data parameter is not checked
        // and activeSignIn is just called again
        if (wasPlayGamesInstalledOnBackground())
        {

            activeSignIn();
        }
        else
        {
            GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            // An account alone is not reported as success; the player fetch must also succeed.
            if (signInResult != null && signInResult.isSuccess())
            {
                _googleSignInAccount = signInResult.getSignInAccount();

                getGooglePlayPlayer();
            }
            else
            {
                // Logs the status message when a result exists, otherwise an empty string.
                CoreLogger.Verbose("Com.Soldelin.Core.Frontend.Logger.LoggerSSO", "SSO_Native", String.format("sign in failed with status message %s", signInResult != null ? signInResult.getStatus().getStatusMessage() : ""));
                // No GoogleSignInResult is passed on, so the error is built from resultCode alone.
                handleSignInFail(resultCode, null);
            }
        }
    }

    @Override
    void silentSignIn()
    {
        // Builds the client lazily, with the options from the current signIn call.
        if (_googleSignInClient == null)
        {
            createSignInClient();
        }
        _googleSignInClient.silentSignIn().addOnCompleteListener(UnityPlayer.currentActivity, new OnCompleteListener<GoogleSignInAccount>()
        {
            @Override
            public void onComplete(@NonNull Task<GoogleSignInAccount> task)
            {
                if (task.isSuccessful())
                {
                    CoreLogger.Verbose("Com.Soldelin.Core.Frontend.Logger.LoggerSSO", "SSO_Native", "GoogleAccountSignIn::silentSignIn::onComplete");
                    // Stored before the player fetch because getGooglePlayPlayer builds its
                    // PlayersClient from this account.
                    _googleSignInAccount = task.getResult();

                    getGooglePlayPlayer();
                }
                else
                {
                    CoreLogger.Verbose("Com.Soldelin.Core.Frontend.Logger.LoggerSSO", "SSO_Native", "GoogleAccountSignIn::silentSignIn::onFailure");
                    // Every silent failure is reported the same way, as the fixed silent-sign-in
                    // error.
                    handleSilentSignInFail();
                }
            }
        });
    }

    @Override
    void activeSignIn()
    {
        // store if playGames was installed before authentication
        _playGamesInstalledBeforeAuthenticate = isPlayGamesInstalled();

        super.activeSignIn();
    }

    @Override
    void createSignInClient()
    {
        CoreLogger.Verbose("Com.Soldelin.Core.Frontend.Logger.LoggerSSO", "SSO_Native", "PlayGamesSignIn::createSignInClient");

        // Configure sign-in to request the user's ID and basic profile.
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        if(wasTokenRequested())
            builder.requestIdToken(_webClientId);
        if(_requestEmail)
            builder.requestEmail();

        GoogleSignInOptions signInOptions = builder.build();

        // The client is bound to whichever Unity activity is current when it is built.
        _googleSignInClient = GoogleSignIn.getClient(UnityPlayer.currentActivity, signInOptions);

        CoreLogger.Verbose("Com.Soldelin.Core.Frontend.Logger.LoggerSSO", "SSO_Native", "PlayGamesSignIn::createSignInClient::Done");
    }

    boolean isPlayGamesInstalled()
    {
        try
        {
            PackageManager pm = UnityPlayer.currentActivity.getPackageManager();

            // Play Games counts as installed when its package has a launch intent; any exception
            // from the lookup counts as not installed.
            return (pm.getLaunchIntentForPackage("com.google.android.play.games") != null);

        } catch (Exception e)
        {
            // doesn't matter, package + activity doesn't exist
        }

        return false;
    }

    boolean wasPlayGamesInstalledOnBackground()
    {
        // True only for an install that happened after the last activeSignIn snapshot.
        return isPlayGamesInstalled() && !_playGamesInstalledBeforeAuthenticate;
    }

    @Override
    void handleSignInSuccess()
    {
        // Anchors Play Games popups to the activity's content view; this step is skipped when
        // there is no account.
        if(_googleSignInAccount != null)
        {
            // lets Play Games show its popups over the content view
            Games.getGamesClient(UnityPlayer.currentActivity, _googleSignInAccount).setViewForPopups(UnityPlayer.currentActivity.findViewById(android.R.id.content));
        }

        // Runs after the popup view is set, so the base callbacks fire last.
        super.handleSignInSuccess();
    }

    private void getGooglePlayPlayer()
    {
        // A new PlayersClient is created for each fetch, using the account just obtained.
        _playersClient = Games.getPlayersClient(UnityPlayer.currentActivity, _googleSignInAccount);
        _playersClient.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>()
        {
            @Override
            public void onComplete(@NonNull Task<Player> task)
            {
                if (task.isSuccessful())
                {
                    _player = task.getResult();

                    handleSignInSuccess();
                }
                else
                {
                    // A failed player fetch is reported with result code 1 and no
                    // GoogleSignInResult, even though the account sign-in itself succeeded.
                    handleSignInFail(1, null);
                }
            }
        });
    }
}
