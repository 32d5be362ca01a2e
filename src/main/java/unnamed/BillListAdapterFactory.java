/*
 * Supplies the purchase screen's list adapter, built from the host activity, the rows and the
 * inherited billing client.
 */
package unnamed;

import java.util.List;

public class BillListAdapterFactory extends BillingPurchaseFragment {

	@Override
	public CoffeeListAdapter createAdapter(List<CoffeeRow> list) {
		return new CoffeeListAdapter2(getHostActivity(), list, billingClient);
	}
}
