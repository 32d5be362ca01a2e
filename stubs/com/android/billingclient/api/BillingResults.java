/*
 * Stand-in for the Play Billing library's shared result values (com.android.billingclient:billing),
 * which no Maven registry serves. Written from the app's callers (CoffeeActivity,
 * BillingPurchaseFragment), which report these when a consume cannot be sent.
 */
package com.android.billingclient.api;

public final class BillingResults {

    public static final BillingResult OK = new BillingResult(BillingResult.OK, "");
    public static final BillingResult SERVICE_DISCONNECTED =
            new BillingResult(BillingResult.SERVICE_DISCONNECTED, "The billing service is not connected.");
    public static final BillingResult SERVICE_UNAVAILABLE =
            new BillingResult(BillingResult.SERVICE_UNAVAILABLE, "The billing service is unavailable.");
    public static final BillingResult DEVELOPER_ERROR =
            new BillingResult(BillingResult.DEVELOPER_ERROR, "Invalid arguments.");

    private BillingResults() {
    }
}
