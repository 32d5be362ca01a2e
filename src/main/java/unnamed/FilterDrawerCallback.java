/*
 * Links a multi-choice dialog to the filter drawer. Changed selections go to the drawer's currency
 * update, dismissal passes null to it, and the dialog's items are read from the drawer.
 */
package unnamed;

import com.vj.bills.ui.frag.FilterDrawerFragment;

public class FilterDrawerCallback implements MultiChoiceDialog.Callback {
	public final FilterDrawerFragment drawer;

	public FilterDrawerCallback(FilterDrawerFragment filterDrawer) {
		this.drawer = filterDrawer;
	}

	@Override
	public void onItemsChanged(LabelItem[] item) {
		drawer.updateCurrencies(item);
	}

	@Override
	public void onDismissed() {
		// The cast gives null the LabelItem[] type, so the call resolves to that parameter type.
		drawer.updateCurrencies((LabelItem[]) null);
	}

	@Override
	public LabelItem[] getItems() {
		return FilterDrawerFragment.readItems(drawer);
	}
}
