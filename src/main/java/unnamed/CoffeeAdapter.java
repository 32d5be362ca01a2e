/*
 * A list adapter of purchasable items. Each row shows the item's title and a button labelled with
 * its price. Tapping the button calls launchBuy. That method first checks network connectivity and
 * stops with an offline message when there is none. Otherwise it records an analytics event and a
 * log event, then starts the purchase flow on the supplied BillingClient with the item's SKU
 * details. Exceptions from the check or the logging go to Crashlytics and do not stop the purchase
 * launch.
 */
package unnamed;

import com.vj.moneya.R;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.crashlytics.android.Crashlytics;
import com.vj.app.contract.Analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import roboguice.RoboGuice;

public class CoffeeAdapter extends ArrayAdapter<CoffeeRow> {

    public BaseTabActivity activity;
    public BillingClient billing;

    public CoffeeAdapter(BaseTabActivity host, List<CoffeeRow> items, BillingClient client) {
        // Passing the row layout and text view id lets super.getView inflate or recycle the row.
        // getView then overwrites the text with the title.
        super(host, R.layout.activity_coffee_row, ViewIds.coffee_row_text, items);
        activity = host;
        billing = client;
    }

    /**
     * The listener is set on every bind, so a recycled row buys the item currently bound to it.
     */
    public void bindBuyButton(View v, final CoffeeRow i) {
        Button buyButton = (Button) v.findViewById(ViewIds.coffee_row_button);
        buyButton.setText(i.price);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchBuy(i);
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        CoffeeRow i = getItem(position);
        ((TextView) v.findViewById(ViewIds.coffee_row_text)).setText(i.title);
        bindBuyButton(v, i);
        return v;
    }

    public void launchBuy(CoffeeRow item) {
        try {
            ConnectivityManager conn = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo i = conn.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, which counts as
            // offline.
            boolean connected = i != null && i.isConnected();
            if (!connected) {
                AppUtils.showMessage(getContext(), getContext().getString(R.string.error_offline_message), getContext().getString(R.string.error_offline_title));
                // This return is the one path that skips launchBillingFlow.
                return;
            }

            ((AnalyticsTracker) RoboGuice.getInjector(activity)
                    .getInstance(Analytics.class))
                    .track(Analytics.Category.Button, Analytics.Action.Select, Analytics.Label.Buy);

            AppUtils.logEvent(getContext(), "Coffee: " + item.title, true);
        }
        catch (Exception ex){
            try {

                // Any failure while reporting is swallowed, so reporting cannot block the
                // purchase.
                Crashlytics.logException(ex);
            }
            catch (Throwable ignored){}
        }

        // Launch the billing purchase flow for the selected item
        billing.launchBillingFlow(activity, item.skuDetails);
    }
}
