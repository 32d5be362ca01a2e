/*
 * Stand-in for Google Play Billing's BillingResult (com.android.billingclient:billing), which no
 * Maven registry serves. Written from the app's callers (CoffeeActivity, BillingPurchaseFragment):
 * a response code (0 = OK) and a debug message.
 */
package com.android.billingclient.api;

public final class BillingResult {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int SERVICE_UNAVAILABLE = 2;
    public static final int DEVELOPER_ERROR = 5;
    public static final int ITEM_NOT_OWNED = 8;
    public static final int SERVICE_DISCONNECTED = -1;

    public final int responseCode;
    public final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    @Override
    public String toString() {
        return "BillingResult(" + responseCode + ", " + debugMessage + ")";
    }
}
