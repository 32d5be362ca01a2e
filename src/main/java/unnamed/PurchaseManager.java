package unnamed;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseCallback;
import com.android.billingclient.api.SkuHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * The purchase state: which in-app products (SKUs) the user owns, as Play Billing reports them.
 * The billing client connects on the first question and loads the owned products. TEXT_ONE lifts
 * the free limits, TEXT_TWO is the full version, TEXT_THREE adds unlimited profiles.
 */
public abstract class PurchaseManager implements MatrixSource, BillingListener, PurchaseCallback {

    @Inject
    public Context context;

    public BillingClient inventory;

    public final Set<String> ownedSkus = Collections.synchronizedSet(new HashSet<String>());

    /**
     * The products offered, in a new list each time.
     */
    @Override
    public List<String> getNames() {
        return new ArrayList<>(Arrays.asList(TEXT_ONE, TEXT_TWO, TEXT_THREE));
    }

    /**
     * The billing client, connected; connecting loads the owned products.
     */
    public synchronized BillingClient getInventory() {
        if (inventory == null) {
            BillingClient.Builder builder = BillingClient.newBuilder(context.getApplicationContext());
            builder.enablePendingPurchases = true;
            builder.listener = this;
            inventory = builder.build();
        }
        if (!inventory.isReady()) {
            inventory.startConnection(this);
        }
        return inventory;
    }

    @Override
    public void onBillingStatus(BillingResult result) {
        if (result.responseCode == BillingResult.OK) {
            addPurchases(inventory.queryPurchases("inapp"));
        }
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<SkuHolder> purchases) {
        if (result.responseCode == BillingResult.OK) {
            addPurchases(purchases);
        }
    }

    /**
     * Pending purchases (state 4) are not owned yet.
     */
    public void addPurchases(List<SkuHolder> purchases) {
        if (purchases == null) {
            return;
        }
        for (SkuHolder purchase : purchases) {
            if (purchase.json.optInt("purchaseState", 1) != 4) {
                addOwnedSku(purchase.getSku());
            }
        }
    }

    /**
     * Returns true when the product was not owned before.
     */
    public boolean addOwnedSku(String sku) {
        return ownedSkus.add(sku);
    }

    public boolean isPurchased(String sku) {
        getInventory();
        return ownedSkus.contains(sku);
    }

    /**
     * Any product is owned.
     */
    public boolean isPurchased() {
        getInventory();
        return !ownedSkus.isEmpty();
    }

    /**
     * Every product offered is owned, so every feature is unlocked.
     */
    public boolean isLoaded() {
        getInventory();
        return !ownedSkus.isEmpty() && ownedSkus.containsAll(getNames());
    }

    public boolean isFree() {
        return !isLoaded() && !isPurchased(TEXT_ONE) && !isPurchased(TEXT_TWO);
    }

    public boolean hasPro() {
        return isLoaded() || isPurchased(TEXT_TWO);
    }

    public boolean hasMultiProfile() {
        return isLoaded() || isPurchased(TEXT_THREE);
    }
}
