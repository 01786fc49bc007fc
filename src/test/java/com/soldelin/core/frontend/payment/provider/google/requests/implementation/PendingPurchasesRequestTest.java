/*
 * Tests PendingPurchasesRequest against a BillingClient subclass that answers queryPurchasesAsync
 * synchronously, records each product type it is asked for and returns fixed purchase lists. The
 * in-app query always answers OK. The subscription answer uses the code passed to the constructor,
 * so a test can make only the second phase fail. The callbacks keep the last success list and
 * every error, and the last test checks how BillingClientUtility names response codes.
 */
package com.soldelin.core.frontend.payment.provider.google.requests.implementation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.soldelin.core.frontend.payment.data.PaymentError;
import com.soldelin.core.frontend.payment.enums.ErrorCodes;
import com.soldelin.core.frontend.payment.provider.google.requests.abstraction.callbacks.IPendingPurchasesRequestCallbacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PendingPurchasesRequestTest
{
    /**
     * Built from minimal JSON; the assertions only compare these objects by identity and order.
     */
    private final Purchase gems = new Purchase("{\"productId\":\"gems\"}");
    private final Purchase premium = new Purchase("{\"productId\":\"premium\"}");

    /** A paying user's billing service, as only a test may play it. */
    private static class PaidBillingClient extends BillingClient
    {
        /**
         * Product types in the order they were queried, which lets tests check both order and
         * count.
         */
        final List<String> queries = new ArrayList<>();
        final int subsCode;
        final List<Purchase> inApp;
        final List<Purchase> subs;

        PaidBillingClient(List<Purchase> inApp, List<Purchase> subs, int subsCode)
        {
            this.inApp = inApp;
            this.subs = subs;
            this.subsCode = subsCode;
        }

        @Override
        public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener)
        {
            queries.add(skuType);
            // Any type other than INAPP is treated as the subscription query.
            boolean inAppQuery = skuType.equals(SkuType.INAPP);
            // Answers on the calling thread, so the whole request finishes before execute returns.
            listener.onQueryPurchasesResponse(new BillingResult(inAppQuery ? BillingResponseCode.OK : subsCode, "debug"),
                inAppQuery ? inApp : subs);
        }
    }

    private static class Callbacks implements IPendingPurchasesRequestCallbacks
    {
        /**
         * Stays null unless success is reported, so a test can prove that no success came.
         */
        List<Purchase> purchases;
        final List<PaymentError> errors = new ArrayList<>();

        public void pendingPurchaseRequestSuccess(List<Purchase> purchases)
        {
            this.purchases = purchases;
        }

        public void pendingPurchaseRequestFailed(PaymentError error)
        {
            errors.add(error);
        }
    }

    @Test
    public void mergesInAppAndSubscriptionPurchasesInOrder()
    {
        PaidBillingClient client = new PaidBillingClient(Arrays.asList(gems), Arrays.asList(premium), BillingClient.BillingResponseCode.OK);
        Callbacks callbacks = new Callbacks();
        PendingPurchasesRequest request = new PendingPurchasesRequest(client, callbacks);
        request.setIncludeSubscriptions(true);
        request.execute();

        // With subscriptions included, INAPP is queried before SUBS and the purchases are
        // concatenated in that order: gems, then premium.
        assertEquals(Arrays.asList(BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS), client.queries);
        assertEquals(Arrays.asList(gems, premium), callbacks.purchases);
    }

    @Test
    public void inAppOnlyAnswersAfterOneQueryAndRunsOnce()
    {
        PaidBillingClient client = new PaidBillingClient(Arrays.asList(gems), Arrays.asList(premium), BillingClient.BillingResponseCode.OK);
        Callbacks callbacks = new Callbacks();
        PendingPurchasesRequest request = new PendingPurchasesRequest(client, callbacks);
        request.execute();
        // Without setIncludeSubscriptions, only INAPP is queried.
        assertEquals(Arrays.asList(BillingClient.SkuType.INAPP), client.queries);
        assertEquals(Arrays.asList(gems), callbacks.purchases);

        // A second execute on the same request sends no new query and reports the in-progress
        // error instead.
        request.execute();
        assertEquals(1, client.queries.size());
        assertEquals(ErrorCodes.PaymentPendingPurchaseRequestInProgressError, callbacks.errors.get(0).ErrorCode);
    }

    @Test
    public void failingPhaseGivesOnlyTheMappedError()
    {
        Callbacks callbacks = new Callbacks();
        PendingPurchasesRequest request = new PendingPurchasesRequest(
            new PaidBillingClient(Arrays.asList(gems), Arrays.asList(premium), BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE), callbacks);
        request.setIncludeSubscriptions(true);
        request.execute();

        // Here the SUBS phase answers SERVICE_UNAVAILABLE. The in-app purchases already fetched
        // are not reported, and exactly one error arrives, mapped to
        // PaymentServiceUnavailableError.
        assertNull(callbacks.purchases);
        assertEquals(1, callbacks.errors.size());
        assertEquals(ErrorCodes.PaymentServiceUnavailableError, callbacks.errors.get(0).ErrorCode);
    }

    @Test
    public void namesKnownAndUnknownResponseCodes()
    {
        // A known code is shown as its constant name followed by the number in brackets; an
        // unknown code such as 42 becomes UNKNOWN_CODE (42).
        assertEquals("ITEM_NOT_OWNED (8)", BillingClientUtility.getBillingResponseCodeName(BillingClient.BillingResponseCode.ITEM_NOT_OWNED));
        assertEquals("UNKNOWN_CODE (42)", BillingClientUtility.getBillingResponseCodeName(42));
    }
}
