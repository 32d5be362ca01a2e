/*
 * Stand-in for Play Billing's consume listener (com.android.billingclient:billing), which no Maven
 * registry serves. Written from the app's caller (CoffeeActivity).
 */
package com.android.billingclient.api;

public interface ConsumeListener {

    void onConsumeResponse(BillingResult result, String purchaseToken);
}
