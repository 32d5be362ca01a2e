/*
 * Customizes the buy button of coffee list rows. The row whose sku equals Constants.EMPTY_KEY
 * shows as purchased when bills access is granted. Otherwise it gets the default binding, with the
 * button disabled if the purchase manager reports free and enabled if not. Every other row goes to
 * the parent adapter. The constructor takes the purchase manager from the activity's component,
 * and the binding casts it to ProFeatureSettings or PurchaseManager as each check needs.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.vj.moneya.R;

import java.util.List;

public class CoffeeListAdapter2 extends CoffeeListAdapter {

  public Constants settings;

  public CoffeeListAdapter2(BaseTabActivity activity, List<CoffeeRow> coffeeRows, BillingClient billingConnection) {
    super(activity, coffeeRows, billingConnection);
    settings = (Constants) ((AppComponent2) activity.getComponent()).purchaseManager;
  }

  @Override
  public void bindBuyButton(View row, CoffeeRow coffeeRow) {
    Button buyButton = (Button) row.findViewById(R.id.coffee_row_button);
    ImageView imageView = (ImageView) row.findViewById(R.id.coffee_row_image);

    if (coffeeRow.sku.equals(Constants.EMPTY_KEY)) {
      if (((ProFeatureSettings) settings).hasBillsAccess()) {
        showPurchased(buyButton, imageView);
      } else {
        if (((PurchaseManager) settings).isFree()) {
          bindDefaultRow(row, coffeeRow);
          buyButton.setEnabled(false);
        } else {
          buyButton.setEnabled(true);
          bindDefaultRow(row, coffeeRow);
        }
      }
    } else {

      super.bindBuyButton(row, coffeeRow);
    }


  }
}
