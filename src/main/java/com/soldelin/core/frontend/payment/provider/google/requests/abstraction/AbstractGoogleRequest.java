/*
 * Base class for Google billing requests. It holds the BillingClient, which can be replaced, and a
 * one-way executed flag. It also turns every abort into the subclass's raiseFailed, so failures
 * reach the same callback path as native errors.
 */
package com.soldelin.core.frontend.payment.provider.google.requests.abstraction;

import com.android.billingclient.api.BillingClient;
import com.soldelin.core.frontend.payment.data.PaymentError;
import com.soldelin.core.frontend.payment.enums.ErrorCodes;

public abstract class AbstractGoogleRequest implements IGoogleRequest
{
    protected BillingClient billingClient;
    /**
     * Set once by setExecuted and never cleared here, so an instance is marked used for good.
     */
    protected boolean executed;

    public AbstractGoogleRequest(BillingClient billingClient)
    {
        this.billingClient = billingClient;
    }

    protected boolean isExecuted()
    {
        return executed;
    }

    protected void setExecuted()
    {
        executed = true;
    }

    @Override
    public void setBillingClient(BillingClient billingClient)
    {
        // Later queries made by a subclass use the new client.
        this.billingClient = billingClient;
    }

    public void abort(ErrorCodes errorCode, String message)
    {
        // Convenience form that wraps the code and message into a PaymentError.
        abort(new PaymentError(errorCode, message));
    }

    @Override
    public void abort(PaymentError error)
    {
        raiseFailed(error);
    }

    protected abstract void raiseFailed(PaymentError error);
}
