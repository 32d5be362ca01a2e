/*
 * Stand-in for Play Billing's purchases-updated listener (com.android.billingclient:billing), which
 * no Maven registry serves. Written from the app's callers (CoffeeActivity,
 * BillingPurchaseFragment).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseCallback {

    /** The end of a purchase flow; the list is null unless the result is OK. */
    void onPurchasesUpdated(BillingResult result, List<SkuHolder> purchases);
}
