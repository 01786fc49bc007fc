/*
 * Turns a Play Billing response code into the payment ErrorCodes value through a single static
 * helper.
 */
package com.soldelin.core.frontend.payment.provider.google.utils;

import com.android.billingclient.api.BillingClient;
import com.soldelin.core.frontend.payment.enums.ErrorCodes;

/**
 * Static helpers for the Google provider.
 */
public class ProviderGoogleUtils
{
    /**
     * The private constructor keeps the class from being instantiated.
     */
    private ProviderGoogleUtils()
    {
    }

    /**
     * Maps a Play Billing response code to the payment error code.
     */
    public static ErrorCodes getErrorCode(int responseCode)
    {
        // Each listed Billing code maps to its own error, and the generic ERROR code maps to
        // PaymentProviderError. Any other value, OK included, falls through to
        // PaymentUnknownError, so calling this with a success code still returns an error.
        // PaymentPendingPurchaseRequestInProgressError never comes from this mapping.
        switch (responseCode)
        {
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return ErrorCodes.PaymentFeatureNotSupportedError;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return ErrorCodes.PaymentServiceDisconnectedError;
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                return ErrorCodes.PaymentServiceTimeoutError;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return ErrorCodes.PaymentUserCanceledError;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return ErrorCodes.PaymentServiceUnavailableError;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return ErrorCodes.PaymentBillingUnavailableError;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return ErrorCodes.PaymentItemUnavailableError;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return ErrorCodes.PaymentDeveloperError;
            case BillingClient.BillingResponseCode.ERROR:
                return ErrorCodes.PaymentProviderError;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return ErrorCodes.PaymentItemAlreadyOwnedError;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return ErrorCodes.PaymentItemNotOwnedError;
            default:
                return ErrorCodes.PaymentUnknownError;
        }
    }
}
