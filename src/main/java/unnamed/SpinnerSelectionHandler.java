package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * Hands each pick of a toolbar spinner to the page source of its MenuItemBinder, unless it names
 * the position already in force.
 */
public class SpinnerSelectionHandler extends SpinnerListenerBase {

	public final MenuItemBinder binder;

	public SpinnerSelectionHandler(MenuItemBinder binder, Spinner spinner) {
		super(spinner);
		this.binder = binder;
	}

	@Override
	public void onItemPicked(AdapterView<?> parent, View view, int pos, long id) {
		if (pos != binder.activity.getSavedPosition())
			binder.items.onPageSelected(pos);
	}
}
