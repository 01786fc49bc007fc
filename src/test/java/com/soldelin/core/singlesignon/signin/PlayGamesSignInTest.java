/*
 * Tests PlayGamesSignIn with the GoogleSignIn client, recording each IGameCallbacks event as a
 * short string; failures are written with the game's error code and then the native code. A
 * fragment added to the activity receives activity results and passes on only those under the
 * sign-in request code. setUp signs out of any cached account first, so each test starts signed
 * out.
 */
package com.soldelin.core.singlesignon.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.soldelin.core.singlesignon.IGameCallbacks;
import com.soldelin.core.singlesignon.vos.SingleSignOnError;
import com.soldelin.core.singlesignon.vos.SingleSignOnProvider;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesSignInTest
{
    public static class ResultFragment extends Fragment
    {
        ISignInMethod signInMethod;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            // Results under other request codes are ignored, so only the sign-in flow reaches the
            // sign-in method.
            if (requestCode == signInMethod.getRcSignIn())
                signInMethod.onActivityResult(requestCode, resultCode, data);
        }
    }

    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private PlayGamesSignIn signIn;

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Clears any account left signed in by an earlier test.
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
        ResultFragment fragment = new ResultFragment();
        // commitNow attaches the fragment at once, before it is handed to PlayGamesSignIn.
        activity.getFragmentManager().beginTransaction().add(fragment, "SignIn").commitNow();
        signIn = new PlayGamesSignIn(new IGameCallbacks()
        {
            public void onAuthenticationSuccess(SingleSignOnProvider provider) { events.add("success"); }

            public void onAuthenticationFailed(SingleSignOnProvider provider, SingleSignOnError error)
            {
                events.add("failed " + error.ErrorCode + " " + error.NativeErrorCode);
            }

            public void onVerificationSignatureSuccess(SingleSignOnProvider provider) { events.add("signature"); }

            public void onSignedOut(SingleSignOnProvider provider) { events.add("signedOut"); }
        }, fragment);
        // Wired after construction, because the fragment and the sign-in method each need the
        // other.
        fragment.signInMethod = signIn;
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Interactive sign-in, answered on the sign-in screen with the given account or none. */
    private ShadowActivity.IntentForResult signInOnScreen(String email, String webClientId)
    {
        signIn.signIn(true, true, webClientId);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A null email stands for a cancelled screen, answered with RESULT_CANCELED and no data;
        // otherwise the started intent is returned with email and display name extras.
        Intent answer = email == null ? null : new Intent(request.intent).putExtra("email", email).putExtra("displayName", "Name");
        shadowOf(activity).receiveResult(request.intent, email == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        idle();
        return request;
    }

    @Test
    public void silentSignInFailsWithoutAccountThenSucceedsAfterOne()
    {
        // With no account yet, a silent sign-in fails with code 15 and native code -1.
        signIn.signIn(false, true, "client");
        idle();
        assertEquals(Arrays.asList("failed 15 -1"), events);
        assertFalse(signIn.isAuthenticated());

        signInOnScreen("player@example.com", "client");
        events.clear();
        // After an interactive sign-in, a silent one succeeds and, with a web client id, also
        // reports the verification signature.
        signIn.signIn(false, true, "client");
        idle();
        assertEquals(Arrays.asList("success", "signature"), events);
        assertTrue(signIn.isAuthenticated());
        assertEquals("player@example.com", signIn.getPlayerEmail());
        assertEquals("Name", signIn.getPlayerDisplayName());
        assertFalse(signIn.getPlayerId().isEmpty());
        assertFalse(signIn.getVerificationSignature().isEmpty());
    }

    @Test
    public void interactiveSignInGoesThroughTheFragmentAndReportsTheResult()
    {
        ShadowActivity.IntentForResult request = signInOnScreen(null, "client");
        // The screen is started under request code 9001, the value getRcSignIn must return for the
        // fragment to pass on the result.
        assertEquals(9001, request.requestCode);
        // A cancelled screen gives SingleSignOnError's activity-result code 16, with
        // RESULT_CANCELED as the native code.
        assertEquals(Arrays.asList("failed 16 " + Activity.RESULT_CANCELED), events);

        events.clear();
        // An empty web client id still signs in, but no signature event follows and the signature
        // stays an empty string.
        signInOnScreen("player@example.com", "");
        assertEquals(Arrays.asList("success"), events);
        assertEquals("", signIn.getVerificationSignature());
    }

    @Test
    public void signOutReportsAtOnceWithoutClientAndAfterSignOutWithOne()
    {
        // Without a signed-in client, the sign-out is reported at once, with no looper idle.
        signIn.signOut();
        assertEquals(Arrays.asList("signedOut"), events);

        signInOnScreen("player@example.com", "client");
        events.clear();
        // Once signed in, the report only arrives after the asynchronous sign-out completes, hence
        // the idle.
        signIn.signOut();
        idle();
        assertEquals(Arrays.asList("signedOut"), events);
        assertFalse(signIn.isAuthenticated());
    }

    @Test
    public void failedPlayerFetchReportsCodeOne()
    {
        signInOnScreen("player@example.com", "client");
        events.clear();
        signIn.signIn(false, true, "client");
        // the player signs out elsewhere before the silent sign-in's answer arrives
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
        idle();
        // The silent sign-in then fails with code 16 and native code 1, and no success is
        // reported.
        assertEquals(Arrays.asList("failed 16 1"), events);
    }
}
