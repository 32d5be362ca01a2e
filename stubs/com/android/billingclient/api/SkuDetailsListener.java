/*
 * Stand-in for Play Billing's product query listener (com.android.billingclient:billing), which no
 * Maven registry serves. Written from the app's callers (CoffeeActivity, BillingPurchaseFragment).
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsListener {

    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList);
}
