package com.soldelin.core.singlesignon.vos;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;

/**
 * A sign-in error as the game receives it: the game's error code, the code that the native side
 * gave and a message.
 */
public class SingleSignOnError
{
    /**
     * The sign-in activity gave no signed-in account.
     */
    public static final int ActivityResultErrorCode = 16;

    public final int ErrorCode;
    public final int NativeErrorCode;
    public final String ErrorMessage;

    public SingleSignOnError(int errorCode, int nativeErrorCode, String errorMessage)
    {
        ErrorCode = errorCode;
        NativeErrorCode = nativeErrorCode;
        ErrorMessage = errorMessage;
    }

    /**
     * Builds the error from the sign-in result's status, or from the activity's result code when
     * there is no result.
     */
    public static SingleSignOnError CreateErrorForActivityResult(int resultCode, GoogleSignInResult result)
    {
        if (result != null && result.getStatus() != null)
        {
            return new SingleSignOnError(ActivityResultErrorCode,
                                         result.getStatus().getStatusCode(),
                                         "Sign in failed: " + result.getStatus().getStatusMessage());
        }

        String message = (resultCode == Activity.RESULT_CANCELED)
                         ? "Sign in was cancelled"
                         : "Sign in failed with activity result " + resultCode;
        return new SingleSignOnError(ActivityResultErrorCode, resultCode, message);
    }

    @Override
    public String toString()
    {
        return "SingleSignOnError{ErrorCode=" + ErrorCode + ", NativeErrorCode=" + NativeErrorCode +
               ", ErrorMessage='" + ErrorMessage + "'}";
    }
}
