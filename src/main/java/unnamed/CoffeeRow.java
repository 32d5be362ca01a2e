package unnamed;

import com.android.billingclient.api.SkuDetails;

/**
 * One product row of the coffee and upgrade lists: the store's product id, title and price.
 */
public class CoffeeRow {
    public final SkuDetails skuDetails;
    public final String sku;
    public final String title;
    public final String price;

    public CoffeeRow(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
        this.sku = skuDetails.getSku();
        this.title = skuDetails.getTitle();
        this.price = skuDetails.getPrice();
    }

    @Override
    public String toString() {
        return title;
    }
}
