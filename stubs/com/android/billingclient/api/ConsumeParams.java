/*
 * Stand-in for Play Billing's ConsumeParams (com.android.billingclient:billing), which no Maven
 * registry serves. Written from the app's callers (CoffeeActivity, BillingPurchaseFragment): the
 * token of the purchase to consume.
 */
package com.android.billingclient.api;

public final class ConsumeParams {

    public String purchaseToken;
    public String developerPayload;

    public ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
