/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing), which no
 * Maven registry serves. Written from the app's callers (CoffeeActivity, BillingPurchaseFragment,
 * CoffeeAdapter, PurchaseManager). There is no store on this machine, so the client answers as for
 * a user who paid for nothing: product queries list the ids asked for with a price, no purchase
 * is owned, and a purchase flow ends without a purchase. Listeners are called on the calling
 * thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class BillingClient {

    /** The price every listed product shows. */
    public static final String PRICE = "$0.99";

    private final PurchaseCallback listener;
    private BillingListener stateListener;
    private boolean connected;

    private BillingClient(Builder builder) {
        this.listener = builder.listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public synchronized boolean isReady() {
        return connected;
    }

    public void startConnection(BillingListener stateListener) {
        synchronized (this) {
            this.stateListener = stateListener;
            connected = true;
        }
        stateListener.onBillingStatus(BillingResults.OK);
    }

    public void endConnection() {
        BillingListener previous;
        synchronized (this) {
            previous = connected ? stateListener : null;
            connected = false;
            stateListener = null;
        }
        if (previous != null) {
            previous.onDisconnected();
        }
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsListener detailsListener) {
        if (!isReady()) {
            detailsListener.onSkuDetailsResponse(BillingResults.SERVICE_DISCONNECTED, null);
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                JSONObject json = new JSONObject();
                json.put("productId", sku);
                json.put("type", params.getType());
                json.put("price", PRICE);
                json.put("title", sku);
                json.put("description", "");
                details.add(new SkuDetails(json.toString()));
            }
        } catch (JSONException e) {
            detailsListener.onSkuDetailsResponse(new BillingResult(BillingResult.DEVELOPER_ERROR, e.getMessage()), null);
            return;
        }
        detailsListener.onSkuDetailsResponse(BillingResults.OK, details);
    }

    /**
     * The purchases the user owns of the given type: none. Null when not connected.
     */
    public List<SkuHolder> queryPurchases(String skuType) {
        return isReady() ? new ArrayList<SkuHolder>() : null;
    }

    /**
     * There is no store to pay in, so the flow ends at once without a purchase, and the
     * purchases listener hears the same result.
     */
    public BillingResult launchBillingFlow(Activity activity, SkuDetails skuDetails) {
        BillingResult result;
        if (!isReady()) {
            result = BillingResults.SERVICE_DISCONNECTED;
        } else if (skuDetails == null) {
            result = BillingResults.DEVELOPER_ERROR;
        } else {
            result = new BillingResult(BillingResult.SERVICE_UNAVAILABLE,
                    "No store is available: " + skuDetails.getSku() + " was not bought.");
        }
        if (listener != null) {
            listener.onPurchasesUpdated(result, null);
        }
        return result;
    }

    /**
     * Nothing is owned, so there is nothing to consume.
     */
    public void consumeAsync(ConsumeParams params, ConsumeListener consumeListener) {
        if (!isReady()) {
            consumeListener.onConsumeResponse(BillingResults.SERVICE_DISCONNECTED, params.purchaseToken);
        } else if (params.purchaseToken == null || params.purchaseToken.isEmpty()) {
            consumeListener.onConsumeResponse(BillingResults.DEVELOPER_ERROR, params.purchaseToken);
        } else {
            consumeListener.onConsumeResponse(new BillingResult(BillingResult.ITEM_NOT_OWNED, "Item not owned."), params.purchaseToken);
        }
    }

    public static final class Builder {
        private final Context context;
        public PurchaseCallback listener;
        public boolean enablePendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(this);
        }
    }
}
