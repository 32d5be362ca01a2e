/*
 * Shows purchasable in-app items in a list and records the purchases the user makes. Setting up
 * the views builds a billing client with this fragment as its purchase listener and starts the
 * connection. When the connection callback reports code 0, the item names from the injected store
 * are queried as in-app SKU details, and the details response fills the list adapter. Purchase
 * updates record newly owned items in the store, request consumption of each purchase token,
 * refresh the list and, when anything new became owned, ask the host to restart the app. The
 * client is ended when the view is destroyed and cleared on disconnect.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.android.billingclient.api.*;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import javax.inject.Inject;

import org.json.JSONObject;

public class BillingPurchaseFragment extends BaseFragment2 implements View.OnClickListener, BillingListener, SkuDetailsListener, PurchaseCallback, ConsumeListener {
    
    /**
     * Injected; onClick casts it to ScreenClassRegistry to get the activity class of the features
     * comparison screen.
     */
    @Inject public AppManifest purchaseRepo;
    
    /**
     * Injected; supplies the SKU names to query and, cast to PurchaseManager, records owned SKUs.
     */
    @Inject public MatrixSource purchaseStore;
    
    public ListView skuListView;
    
    public Button compareButton;
    
    /**
     * Created in initViews and set to null by onDisconnected.
     */
    public BillingClient billingClient;
    
    @Override
    public void initViews() {
        skuListView = findView(ViewIds.feature_buy_list_view, skuListView);
        compareButton = findView(ViewIds.feature_buy_button_compare, compareButton);
        compareButton.setOnClickListener(this);
        // Initialize the BillingClient.
        BillingClient.Builder builder = BillingClient.newBuilder(getHostActivity());
        // Pending purchases are enabled and this fragment is the purchase listener, so purchase
        // results arrive in onPurchasesUpdated.
        builder.enablePendingPurchases = true;
        builder.listener = this;
        billingClient = builder.build();
        // The outcome of the connection arrives in onBillingStatus, which starts the SKU query.
        billingClient.startConnection(this);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.features_buy_fragment;
    }
    
    @Override
    public void onClick(View v) {
        // Only the compare button is handled; it opens the comparison screen as a new activity.
        if (v == compareButton) {
            startActivity(new Intent(getActivity(), ((ScreenClassRegistry) purchaseRepo).getFeaturesComparisonClass()));
        }
    }
    
    @Override
    public void onDestroyView() {
        // Any exception from ending the connection, including when onDisconnected has already set
        // the client to null, is swallowed so that the superclass teardown in finally still runs.
        try {
            billingClient.endConnection();
        } catch (Exception e) {
            
        } finally {
            super.onDestroyView();
        }
    }
    
    @Override
    public void onSkuDetailsResponse(BillingResult commandResult, List<SkuDetails> list) {
        // Only a non-null result with response code 0 and a non-null list is handled; any other
        // response leaves the current list untouched.
        if (commandResult != null && list != null && commandResult.responseCode == 0) {
            List<CoffeeRow> adapterData = new ArrayList<>();
            if (commandResult.responseCode != 0) {
                String response = "Unsuccessful query: " + commandResult.debugMessage + ". Error code: " + commandResult.responseCode;
            } else if (list.size() > 0) {
                // Each SKU becomes one row; an empty list adds nothing and the adapter is not
                // replaced.
                for (SkuDetails skuDetails : list) {
                    String message = "Adding sku: " + skuDetails;
                    adapterData.add(new CoffeeRow(skuDetails));
                }
                
                if (adapterData.size() != 0) {
                    // The adapter is set only while the activity exists and is not finishing,
                    // because the details arrive asynchronously and may come after the screen is
                    // gone.
                    boolean showDialog = getActivity() != null && !getActivity().isFinishing();
                    if (showDialog) {
                        CoffeeListAdapter adapter2 = createAdapter(adapterData);
                        skuListView.setAdapter(adapter2);
                    }
                }
            }
        }
    }
    
    @Override
    public void onPurchasesUpdated(BillingResult commandResult, List<SkuHolder> list) {
        if (commandResult != null && list != null && commandResult.responseCode == 0) {
            // Counts the SKUs that addOwnedSku reports as a change; any count above zero triggers
            // the restart dialog below.
            int recentlyPurchased = 0;
            for (SkuHolder purchase : list) {
                String msg = "Purchased: " + purchase.json.optString("orderId") + " " + purchase.getSku() + " " + (purchase.json.optInt("purchaseState", 1) != 4 ? 1 : 2);
                // A purchaseState other than 4 counts as purchased, and a missing state defaults
                // to 1, which also counts. For example, state 4 gives false and the SKU is not
                // recorded.
                boolean purchased = purchase.json.optInt("purchaseState", 1) != 4;
                // Only purchased entries whose acknowledged flag is explicitly false are recorded;
                // a missing flag defaults to true and skips recording.
                if (purchased && !purchase.json.optBoolean("acknowledged", true)) {
                    boolean update = ((PurchaseManager) purchaseStore).addOwnedSku(purchase.getSku());
                    if (update) {
                        recentlyPurchased++;
                    }
                }
                JSONObject json = purchase.json;
                // The token key is preferred, with purchaseToken as the fallback when token is
                // absent.
                String purchaseToken = json.optString("token", json.optString("purchaseToken"));
                ConsumeParams consumeParams = new ConsumeParams(null);
                consumeParams.developerPayload = null;
                consumeParams.purchaseToken = purchaseToken;
                BillingClient billingClient = this.billingClient;
                // Every entry in the list reaches this step, whatever its state. A consume request
                // is sent only when the client is ready and the token is non-empty; otherwise
                // nothing further happens for that entry.
                if (!billingClient.isReady()) {
                    int responseCode = BillingResults.SERVICE_DISCONNECTED.responseCode;
                } else if (TextUtils.isEmpty(consumeParams.purchaseToken)) {
                    android.util.Log.w("BillingClient", "Please provide a valid purchase token.");
                    int responseCode = BillingResults.DEVELOPER_ERROR.responseCode;
                } else {
                    // The result comes back in onConsumeResponse.
                    billingClient.consumeAsync(consumeParams, this);
                }
            }
            // Redraws the rows so that ownership changes show. A missing adapter or one of another
            // type throws, and the exception is caught here, with its message appended to a
            // builder.
            try {
                ArrayAdapter adapter = (ArrayAdapter) skuListView.getAdapter();
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                getClass().getName();
                TextBuilders.appendExceptionMessage(e, new StringBuilder().append("Unable to listview: "));
            }
            // Newly owned items take effect only after the app restarts, so the host offers a
            // restart.
            if (recentlyPurchased > 0) {
                getHostActivity().showRestartDialog(R.string.app_needs_relaunch, R.string.restart, R.string.cancel);
            }
            
        }
    }
    
    public void logResponseCode(BillingResult commandResult) {
        int responseCode = commandResult.responseCode;
    }
    
    @Override
    public void onBillingStatus(BillingResult commandResult) {
        // On response code 0 the store's names are queried as in-app SKUs; any other code does
        // nothing.
        if (commandResult.responseCode == 0) {
            try {
                List<String> skuList = purchaseStore.getNames();
                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                builder.setSkusList(skuList);
                builder.setType("inapp");
                SkuDetailsParams skuParam = builder.build();
                
                // Launch a query of sku details.
                billingClient.querySkuDetailsAsync(skuParam, this);
            } catch (Exception e) {
                // Failures while building or sending the query are reported to Crashlytics; a
                // failure in the reporting itself is ignored.
                try {
                    Crashlytics.logException(e);
                } catch (Throwable ex) {
                    
                }
            }
        }
    }
    
    public CoffeeListAdapter createAdapter(List<CoffeeRow> adapterData) {
        // Each adapter is given the billing client held at the moment of the call.
        return new CoffeeListAdapter(getHostActivity(), adapterData, billingClient);
    }
    
    @Override
    public void onConsumeResponse(BillingResult result, String purchaseToken) {
        // The consume result only reaches logResponseCode, which reads the code and does nothing
        // else with it.
        logResponseCode(result);
    }

    @Override
    public void onDisconnected() {
        billingClient = null;
    }
}
