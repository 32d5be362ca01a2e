/*
 * Binds the buy button of each purchase row according to what the purchase manager reports as
 * owned. Three SKU rows get special checks: an owned item shows a done icon and a disabled
 * "purchased" button. Any other row falls back to the base binding with the icon hidden.
 */
package unnamed;

import com.vj.moneya.R;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;

import java.util.List;

public class CoffeeListAdapter extends CoffeeAdapter {
    public BaseTabActivity activity2;


    public CoffeeListAdapter(BaseTabActivity context, List<CoffeeRow> rows, BillingClient billingClient) {
        super(context, rows, billingClient);
        // The activity is kept with its BaseTabActivity type so each bind can reach getComponent()
        // and its purchase manager.
        this.activity2 = context;
    }

    @Override
    public void bindBuyButton(View v, CoffeeRow row) {
        Button button = (Button) v.findViewById(ViewIds.coffee_row_button);
        ImageView imageView = (ImageView) v.findViewById(ViewIds.coffee_row_image);
        if (row.sku.equals(MatrixSource.TEXT_ONE)) {
            PurchaseManager purchaseManager = (PurchaseManager) ((AppComponent2) activity2.getComponent()).purchaseManager;
            // Owning TEXT_TWO also marks the TEXT_ONE row as purchased, as does owning TEXT_ONE
            // itself.
            boolean shouldEnable = !purchaseManager.isLoaded() && !purchaseManager.isPurchased(MatrixSource.TEXT_TWO) && !purchaseManager.isPurchased(MatrixSource.TEXT_ONE);
            if (!shouldEnable) {
                showPurchased(button, imageView);
                return;
            } else  {
                button.setEnabled(true);
            }
        } else if (row.sku.equals(MatrixSource.TEXT_TWO)) {
            // Full
            PurchaseManager purchaseManager = (PurchaseManager) ((AppComponent2) activity2.getComponent()).purchaseManager;
            // The TEXT_TWO row counts as owned whenever hasPro() is true.
            if (purchaseManager.hasPro()) {
                showPurchased(button, imageView);
                return;
            } else {
                button.setEnabled(true);
            }
        } else if (row.sku.equals(MatrixSource.TEXT_THREE)) {
            // Unlimited profiles
            PurchaseManager purchaseManager = (PurchaseManager) ((AppComponent2) activity2.getComponent()).purchaseManager;
            if (purchaseManager.hasMultiProfile()) {
                showPurchased(button, imageView);
                return;
            } else if (purchaseManager.isFree()) {
                bindDefaultRow(v, row);
                button.setEnabled(false);   //disable for free users
                return;
            } else {
                button.setEnabled(true);
            }
        }
        bindDefaultRow(v, row);
    }

    public void bindDefaultRow(View v, CoffeeRow row) {
        ImageView imageView = (ImageView) v.findViewById(ViewIds.coffee_row_image);
        // Hides the done icon before the base class binds the button, so an unowned row shows no
        // tick.
        imageView.setVisibility(View.GONE);
        super.bindBuyButton(v, row);
    }

    public void showPurchased(Button button, ImageView imageView) {
        // Shows the done icon and a disabled button labelled as purchased; callers return right
        // after, so the base binding does not run.
        imageView.setImageResource(R.drawable.ic_vector_done);
        imageView.setVisibility(View.VISIBLE);
        button.setText(R.string.feature_purchased);
        button.setEnabled(false);
    }
}
