/*
 * Keeps an item id for subclasses to read. On first creation it comes from the fragment's
 * "item_id" argument, after recreation from the saved state, and it is written back on every save
 * so it survives recreation.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends BaseFragment2 {
	/**
	 * Stays -1 when there are no arguments or the key is missing.
	 */
	public long itemId = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (savedInstanceState == null) {
			if (getArguments() != null)
				itemId = getArguments().getLong("item_id", -1);
		} else
			itemId = savedInstanceState.getLong("item_id", -1);
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("item_id", itemId);
	}
}
