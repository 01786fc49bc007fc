/*
 * Queries the purchases the user currently owns from Play Billing and returns them in one list
 * through IPendingPurchasesRequestCallbacks. The request is its own PurchasesResponseListener.
 * execute queries in-app products first, and the response handler then queries subscriptions when
 * includeSubscriptions is set, adding both results to pendingPurchases. productType records which
 * phase the pending response belongs to. setIncludeSubscriptions must be called before execute,
 * and each instance can run only once.
 */
package com.soldelin.core.frontend.payment.provider.google.requests.implementation;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.soldelin.core.frontend.payment.data.PaymentError;
import com.soldelin.core.frontend.payment.enums.ErrorCodes;
import com.soldelin.core.frontend.payment.log.Logger;
import com.soldelin.core.frontend.payment.log.LoggerTag;
import com.soldelin.core.frontend.payment.provider.google.requests.abstraction.AbstractGoogleRequest;
import com.soldelin.core.frontend.payment.provider.google.requests.abstraction.callbacks.IPendingPurchasesRequestCallbacks;
import com.soldelin.core.frontend.payment.provider.google.utils.ProviderGoogleUtils;

import java.util.ArrayList;
import java.util.List;

public class PendingPurchasesRequest extends AbstractGoogleRequest implements PurchasesResponseListener
{
    private final String REQUEST_NAME = "PendingPurchaseRequest";

    private final IPendingPurchasesRequestCallbacks callbacks;

    private final List<Purchase> pendingPurchases = new ArrayList<>();
    /**
     * Defaults to false. It is read when the in-app response arrives, so it must be set before
     * execute.
     */
    private boolean includeSubscriptions;

    /**
     * Null until execute; afterwards it is INAPP or SUBS, matching the query whose response is
     * pending.
     */
    private String productType;

    public PendingPurchasesRequest(@NonNull BillingClient billingClient, IPendingPurchasesRequestCallbacks callbacks)
    {
        super(billingClient);

        this.callbacks = callbacks;
    }

    public void setIncludeSubscriptions(boolean includeSubscriptions)
    {
        this.includeSubscriptions = includeSubscriptions;
    }

    @Override
    public void execute()
    {
        // Because the executed flag never resets, a second call fails even after the first has
        // finished. The failure goes to the failure callback, not an exception.
        if (isExecuted())
        {
            abort(ErrorCodes.PaymentPendingPurchaseRequestInProgressError, "Pending purchase request is already in progress");
            return;
        }

        setExecuted();

        // in-app purchases are always requested first, subscriptions afterwards
        requestPendingPurchasesInternal(BillingClient.SkuType.INAPP);
    }

    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list)
    {
        int responseCode = billingResult.getResponseCode();
        // A non-OK code in either phase reports only the error. For example, if INAPP returns 2
        // purchases and SUBS then fails, only the failed callback fires and those 2 purchases are
        // not delivered.
        if (responseCode != BillingClient.BillingResponseCode.OK)
        {
            raiseFailed(new PaymentError(ProviderGoogleUtils.getErrorCode(responseCode), "Error requesting pending purchases. NativeErrorCode: " + responseCode + " Native Message: " + billingResult.getDebugMessage()));
        }
        else
        {
            Logger.debug(LoggerTag.Provider, productType + " pending purchases found: " + list.size());

            pendingPurchases.addAll(list);

            // Trace with subscriptions on: the INAPP response adds its list and starts the SUBS
            // query, then the SUBS response adds its list and falls through to success. With
            // subscriptions off, the INAPP response succeeds at once.
            if (includeSubscriptions && productType.equals(BillingClient.SkuType.INAPP))
            {
                requestPendingPurchasesInternal(BillingClient.SkuType.SUBS);
            }
            else
            {
                // Hands out a copy, so the callback receiver does not share the internal list.
                raiseSuccess(new ArrayList<>(pendingPurchases));
            }
        }
    }

    private void requestPendingPurchasesInternal(@BillingClient.SkuType String productType)
    {
        this.productType = productType;
        // Passes this object as the listener, so the result arrives asynchronously in
        // onQueryPurchasesResponse with productType already set for it.
        billingClient.queryPurchasesAsync(this.productType, this);
    }

    private void raiseSuccess(List<Purchase> purchases)
    {
        callbacks.pendingPurchaseRequestSuccess(purchases);
    }

    @Override
    protected void raiseFailed(PaymentError error)
    {
        callbacks.pendingPurchaseRequestFailed(error);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;

        // Equality depends only on the class: any two PendingPurchasesRequest instances are equal,
        // whatever their callbacks, client or progress.
        return o != null && getClass() == o.getClass();
    }

    @Override
    public String getName()
    {
        return REQUEST_NAME;
    }
}
