/*
 * One Play Billing request: it is handed a billing client, and it can be executed, aborted with a
 * payment error, and named.
 */
package com.soldelin.core.frontend.payment.provider.google.requests.abstraction;

import com.android.billingclient.api.BillingClient;
import com.soldelin.core.frontend.payment.data.PaymentError;

/**
 * A request to Google Play Billing.
 */
public interface IGoogleRequest
{
    void setBillingClient(BillingClient billingClient);

    void abort(PaymentError error);

    void execute();

    String getName();
}
