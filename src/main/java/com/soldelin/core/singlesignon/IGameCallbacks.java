/*
 * Declares the four sign-in events the game is told about, each naming the provider; only a failed
 * authentication also carries a SingleSignOnError with its codes and message.
 */
package com.soldelin.core.singlesignon;

import com.soldelin.core.singlesignon.vos.SingleSignOnError;
import com.soldelin.core.singlesignon.vos.SingleSignOnProvider;

/**
 * The sign-in events that are reported to the game.
 */
public interface IGameCallbacks
{
    void onAuthenticationSuccess(SingleSignOnProvider provider);

    void onAuthenticationFailed(SingleSignOnProvider provider, SingleSignOnError error);

    void onVerificationSignatureSuccess(SingleSignOnProvider provider);

    void onSignedOut(SingleSignOnProvider provider);
}
