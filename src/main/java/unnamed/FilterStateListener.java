package unnamed;

import com.vj.bills.ui.frag.FilterDrawerFragment;

/**
 * Listener to handle a tri-state filter change: None/True/False
 */
public class FilterStateListener implements FilterDrawerListener {
	public final FilterDrawerFragment fragment;

	public FilterStateListener(FilterDrawerFragment filterDrawerFragment) {
		this.fragment = filterDrawerFragment;
	}

	@Override
	public void onItemSelected(final int _FilterValue) {

		// 0 clears the constraint, 1 requires true and 2 requires false. Any other value leaves
		// cleared unchanged but is still forwarded below.
		switch (_FilterValue) {
		case 0:
			this.fragment.getFilter().cleared = null;
			break;
		case 1:
			this.fragment.getFilter().cleared = Boolean.TRUE;
			break;
		case 2:
			this.fragment.getFilter().cleared = Boolean.FALSE;
			break;
		}
		FilterDrawerFragment.setPhotoFilter(this.fragment, _FilterValue);
	}
}
