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

import com.android.billingclient.api.ProxyBillingActivity;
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

/**
 * A row per purchasable item, showing its title and a button labelled with its price. Tapping the
 * button starts the purchase flow for that row.
 */
public class CoffeeAdapter extends ArrayAdapter<CoffeeRow> {

    public BaseTabActivity activity;
    public qf billing;

    public CoffeeAdapter(BaseTabActivity host, List<CoffeeRow> items, qf client) {
        super(host, R.layout.activity_coffee_row, ViewIds.coffee_row_text, items);
        activity = host;
        billing = client;
    }

    /**
     * The listener is set on every bind because convertView is reused across rows.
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
        // super.getView inflates or reuses the row and fills coffee_row_text from toString(); the
        // next line overwrites that text with the title.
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
            boolean connected = i != null && i.isConnected();
            // When offline, an alert is shown and no purchase is started.
            if (!connected) {
                AppUtils.showAlert(getContext(), getContext().getString(R.string.error_offline_message), getContext().getString(R.string.error_offline_title));
                return;
            }

            ((AnalyticsTracker) RoboGuice.getInjector(activity)
                    .getInstance(Analytics.class))
                    .track(Analytics.Category.Button, Analytics.Action.Select, Analytics.Label.Buy);

            AppUtils.logEvent(getContext(), "Coffee: " + item.name, true);
        }
        catch (Exception ex){
            try {

                Crashlytics.logException(ex);
            }
            catch (Throwable ignored){}
        }

        // Launch the billing purchase flow for the selected item
        eg params = new eg();
        // Only the item details are set. The other fields stay null, false or 0, so the replace
        // and extra-param checks below do not fire.
        params.a = item.skuDetails;
        params.b = null;
        params.c = null;
        params.d = null;
        params.e = false;
        params.f = 0;
        params.g = null;

        Activity host = activity;
        sf client = (sf) billing;
        // If the client is not ready, the result is reported and nothing is launched.
        if (!client.b()) {
            client.a(gg.n);
            return;
        }

        ng skuDetails = params.a;
        // With no details, both sku and type are null, and the sku check stops first.
        String skuType = skuDetails == null ? null : skuDetails.b.optString("type");
        String sku = skuDetails == null ? null : skuDetails.a();
        boolean rewarded = skuDetails != null && skuDetails.b.has("rewardToken");

        // The checks run in a fixed order: sku, type, subscription support, replace support, extra
        // params, rewarded. The first failure reports its result and returns.
        if (sku == null) {
            qg.b("BillingClient", "Please fix the input params. SKU can't be null.");
            client.a(gg.k);
            return;
        }
        if (skuType == null) {
            qg.b("BillingClient", "Please fix the input params. SkuType can't be null.");
            client.a(gg.l);
            return;
        }
        if (skuType.equals("subs") && !client.j) {
            qg.b("BillingClient", "Current client doesn't support subscriptions.");
            client.a(gg.p);
            return;
        }

        boolean replacing = params.b != null;
        if (replacing && !client.k) {
            qg.b("BillingClient", "Current client doesn't support subscriptions update.");
            client.a(gg.q);
            return;
        }
        boolean extraParams = params.e || params.d != null || params.g != null || params.f != 0;
        if (extraParams && !client.l) {
            qg.b("BillingClient", "Current client doesn't support extra params for buy intent.");
            client.a(gg.g);
            return;
        }
        if (rewarded && !client.l) {
            qg.b("BillingClient", "Current client doesn't support extra params for buy intent.");
            client.a(gg.g);
            return;
        }

        qg.a("BillingClient", "Constructing buy intent for " + sku + ", item type: " + skuType);

        Future future;
        if (client.l) {
            Bundle extras = new Bundle();
            extras.putString("playBillingLibraryVersion", client.b);
            if (params.d() != 0) {
                extras.putInt("prorationMode", params.d());
            }
            if (!TextUtils.isEmpty(params.a())) {
                extras.putString("accountId", params.a());
            }
            if (params.e()) {
                extras.putBoolean("vr", true);
            }
            if (!TextUtils.isEmpty(params.b)) {
                extras.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(params.b)));
            }
            if (!TextUtils.isEmpty(params.c())) {
                extras.putString("oldSkuPurchaseToken", params.c());
            }
            if (!TextUtils.isEmpty(params.b())) {
                extras.putString("developerId", params.b());
            }
            if (client.n && client.p) {
                extras.putBoolean("enablePendingPurchases", true);
            }
            // skuDetails is non-null here because a non-null sku requires it.
            if (!skuDetails.b().isEmpty()) {
                extras.putString("skuDetailsToken", skuDetails.b());
            }
            // Child-directed and under-age values are sent only for rewarded items, and only when
            // non-zero.
            if (rewarded) {
                extras.putString("rewardToken", skuDetails.b.optString("rewardToken"));
                if (client.f != 0) {
                    extras.putInt("childDirected", client.f);
                }
                if (client.g != 0) {
                    extras.putInt("underAgeOfConsent", client.g);
                }
            }
            // The API version is 9 when client.n is set, otherwise 7 if params.e() is true,
            // otherwise 6.
            int apiVersion = client.n ? 9 : params.e() ? 7 : 6;
            future = client.a(new ag(client, apiVersion, sku, skuType, extras), 5000L, null);
        }
        else if (replacing) {
            future = client.a(new bg(client, params, sku), 5000L, null);
        }
        else {
            future = client.a(new cg(client, sku, skuType), 5000L, null);
        }

        try {
            // This blocks the calling thread for up to 5000 ms. For a button click, that is the
            // main thread.
            Bundle result = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
            int responseCode = qg.b(result, "BillingClient");
            String debugMessage = qg.a(result, "BillingClient");
            // A non-zero code is passed on as a result with a null purchase list, and nothing is
            // launched.
            if (responseCode != 0) {
                qg.b("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                fg.b builder = fg.a();
                builder.a = responseCode;
                builder.b = debugMessage;
                fg billingResult = builder.a();
                client.d.b().a(billingResult, null);
                return;
            }
            // The buy intent and result receiver are handed to ProxyBillingActivity as extras
            // under these keys.
            Intent intent = new Intent(host, ProxyBillingActivity.class);
            intent.putExtra("result_receiver", client.r);
            intent.putExtra("BUY_INTENT", (PendingIntent) result.getParcelable("BUY_INTENT"));
            host.startActivity(intent);
        }
        catch (TimeoutException | CancellationException e) {
            qg.b("BillingClient", "Time out while launching billing flow: ; for sku: " + sku + "; try to reconnect");
            client.a(gg.o);
            return;
        }
        catch (Exception e) {
            qg.b("BillingClient", "Exception while launching billing flow: ; for sku: " + sku + "; try to reconnect");
            client.a(gg.n);
            return;
        }
        fg launchResult = gg.m;
    }
}
