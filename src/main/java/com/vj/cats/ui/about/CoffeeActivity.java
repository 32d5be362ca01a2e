/*
 * Lists in-app coffee products and consumes each purchase. onCreate builds a BillingClient that
 * accepts pending purchases and uses this activity as purchase listener, then connects. A
 * successful connection queries four fixed product IDs, and the returned details become CoffeeRow
 * items shown by CoffeeAdapter, which also gets the client. Completed purchases go to
 * consumeAsync, and failed consumes are reported to Crashlytics as exceptions.
 */
package com.vj.cats.ui.about;

import com.vj.moneya.R;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import unnamed.BaseTabActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingResults;
import unnamed.CoffeeAdapter;
import unnamed.CoffeeRow;
import com.android.billingclient.api.ConsumeListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PurchaseCallback;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuHolder;
import unnamed.AppUtils;
import unnamed.TextBuilders;
import unnamed.ViewIds;

public final class CoffeeActivity extends BaseTabActivity implements SkuDetailsListener, PurchaseCallback, BillingListener, ConsumeListener {

    public ListView productList;

    public BillingClient billingClient;

    public List<CoffeeRow> products;

    @Override
    public int getTitleResId2() {
        return R.string.coffee_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coffee;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        productList = findView(ViewIds.coffee_list_view, productList);
        products = new ArrayList<CoffeeRow>();

        {
            BillingClient.Builder builder = BillingClient.newBuilder((Context) this);
            builder.enablePendingPurchases = true;
            builder.listener = this;
            billingClient = builder.build();
        }

        // The outcome of the connection arrives in onBillingStatus.
        billingClient.startConnection(this);
    }

    @Override
    public void onDestroy() {

        // Errors from ending the connection are ignored, and the finally block makes sure
        // super.onDestroy still runs.
        try {
            billingClient.endConnection();
        } catch (Exception ignore) {
        } finally {
            super.onDestroy();
        }
    }

    @Override
    public void onBillingStatus(BillingResult billingResult) {

        int responseCode = billingResult.responseCode;
        // In Play Billing, response code 0 means OK; any other code shows a generic error toast.
        if (responseCode == 0) {

            List<String> skuList = new ArrayList<>();

            skuList.add("buy_coffee");
            skuList.add("buy_coffee1");
            skuList.add("buy_coffee2");
            skuList.add("buy_coffee3");

            {
                SkuDetailsParams.Builder m = SkuDetailsParams.newBuilder();
                m.setSkusList(skuList);
                // The "inapp" type asks for one-time products, not subscriptions.
                m.setType("inapp");
                SkuDetailsParams params = m.build();

                billingClient.querySkuDetailsAsync(params, this);
            }

        } else {

            AppUtils.showToast(this, getString(R.string.error_unknown), 0);
        }
    }

    @Override
    public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> skuDetailsList) {

        List<CoffeeRow> setRows = new ArrayList<>();

        // A failed query or an empty result leaves the list and its adapter as they were.
        if (0 != responseCode.responseCode) {

            TextBuilders.newBuilderOf("Unsuccessful query: ").append(responseCode.debugMessage).append(". Error code: ").append(responseCode.responseCode).toString();

        } else if (skuDetailsList != null && skuDetailsList.size() > 0) {
            for (SkuDetails skuDetails : skuDetailsList) {

                String skuTitle = "Adding sku: " + skuDetails;

                setRows.add(new CoffeeRow(skuDetails));
            }

            if (setRows.size() != 0) {
                // The field and the adapter are replaced only when at least one row was built.
                products = setRows;

                CoffeeAdapter adapter = new CoffeeAdapter(this, this.products, this.billingClient);

                productList.setAdapter(adapter);
            }
        }

    }

    @Override
    public void onDisconnected() {
        // Drops the client when the billing service disconnects.
        billingClient = null;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        // A non-zero code is logged as a RuntimeException. For example, code 5 with token "t"
        // gives "5, Failed to consume: t".
        if (billingResult.responseCode != 0) {

            String errMsg = "Failed to consume: " + purchaseToken;
            errMsg = billingResult.responseCode + ", " + errMsg;

            RuntimeException e = new RuntimeException(errMsg);
            try {
                Crashlytics.logException(e);
            } catch (Throwable ignore) {
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult responseCode, List<SkuHolder> purchases) {

        // Null or non-OK updates are ignored; every purchase in an OK update is consumed.
        if (responseCode != null && purchases != null && responseCode.responseCode == 0) {

            for (SkuHolder purchase : purchases) {

                // The token is read from the "token" key, or from "purchaseToken" when "token" is
                // absent.
                final String purchaseToken = purchase.json.optString("token", purchase.json.optString("purchaseToken"));

                ConsumeParams consumeParams = new ConsumeParams(null);
                consumeParams.purchaseToken = purchaseToken;
                consumeParams.developerPayload = null;

                BillingClient client = billingClient;
                // If the client is not ready, the failure is reported through onConsumeResponse as
                // SERVICE_DISCONNECTED with a null token, which logs it, and the loop moves on to
                // the next purchase.
                if (!client.isReady()) {
                    onConsumeResponse(BillingResults.SERVICE_DISCONNECTED, null);
                    continue;
                }

                client.consumeAsync(consumeParams, this);
            }

        }
    }

}
