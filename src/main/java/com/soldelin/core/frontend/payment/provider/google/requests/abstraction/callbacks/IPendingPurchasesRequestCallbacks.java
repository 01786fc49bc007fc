/*
 * Receives the outcome of a pending purchases request: the list of purchases found, or the payment
 * error when the request fails.
 */
package com.soldelin.core.frontend.payment.provider.google.requests.abstraction.callbacks;

import com.android.billingclient.api.Purchase;
import com.soldelin.core.frontend.payment.data.PaymentError;

import java.util.List;

/**
 * Receives the outcome of a pending purchases request.
 */
public interface IPendingPurchasesRequestCallbacks
{
    void pendingPurchaseRequestSuccess(List<Purchase> purchases);

    void pendingPurchaseRequestFailed(PaymentError error);
}
