/*
 * Turns a Google Play Billing response code into a readable label for log and error text, pairing
 * the constant's name with its raw number.
 */
package com.soldelin.core.frontend.payment.provider.google.requests.implementation;

import com.android.billingclient.api.BillingClient;

class BillingClientUtility {

    /**
     * Private constructor keeps this static-only helper from being instantiated.
     */
    private BillingClientUtility() {
    }

    /**
     * Picks the name of each known BillingClient.BillingResponseCode constant through the switch.
     * A code that gets no case here falls through to the default label.
     */
    public static String getBillingResponseCodeName(int responseCode) {
        String responseCodeName;

        switch (responseCode) {
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                responseCodeName = "FEATURE_NOT_SUPPORTED";
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                responseCodeName = "SERVICE_DISCONNECTED";
                break;
            case BillingClient.BillingResponseCode.OK:
                responseCodeName = "OK";
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                responseCodeName = "USER_CANCELED";
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                responseCodeName = "SERVICE_UNAVAILABLE";
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                responseCodeName = "BILLING_UNAVAILABLE";
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                responseCodeName = "ITEM_UNAVAILABLE";
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                responseCodeName = "DEVELOPER_ERROR";
                break;
            case BillingClient.BillingResponseCode.ERROR:
                responseCodeName = "ERROR";
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                responseCodeName = "ITEM_ALREADY_OWNED";
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                responseCodeName = "ITEM_NOT_OWNED";
                break;
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                responseCodeName = "SERVICE_TIMEOUT";
                break;
            // Any code without a case gets a generic label instead of causing an error, so the
            // number appended below is what still identifies it.
            default:
                responseCodeName = "UNKNOWN_CODE";
                break;
        }

        // The raw number is always appended, so an unmatched value such as 42 yields "UNKNOWN_CODE
        // (42)". A matched code gives its constant name followed by the number in parentheses.
        return responseCodeName + " (" + responseCode + ")";
    }
}
