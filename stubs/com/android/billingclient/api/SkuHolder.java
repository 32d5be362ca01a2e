/*
 * Stand-in for Play Billing's Purchase (com.android.billingclient:billing), which no Maven registry
 * serves. Written from the app's callers (CoffeeActivity, BillingPurchaseFragment, PurchaseManager):
 * the purchase's JSON as the store sends it ("productId", "purchaseToken", "purchaseState",
 * "acknowledged", "orderId").
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuHolder {

    public final JSONObject json;

    public SkuHolder(String originalJson) throws JSONException {
        this.json = new JSONObject(originalJson);
    }

    public String getSku() {
        return json.optString("productId");
    }
}
