/*
 * Stand-in for Play Billing's connection listener (com.android.billingclient:billing), which no
 * Maven registry serves. Written from the app's callers (CoffeeActivity, BillingPurchaseFragment,
 * PurchaseManager).
 */
package com.android.billingclient.api;

public interface BillingListener {

    /** The connection attempt ended; code 0 means the client is ready. */
    void onBillingStatus(BillingResult result);

    void onDisconnected();
}
