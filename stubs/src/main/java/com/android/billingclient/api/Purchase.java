/*
 * Stand-in for Play Billing's purchase (see BillingClient): the purchase's data as JSON.
 */
package com.android.billingclient.api;

public class Purchase {

    private final String originalJson;

    public Purchase(String originalJson) {
        this.originalJson = originalJson;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
