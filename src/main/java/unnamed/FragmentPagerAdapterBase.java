package unnamed;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pager adapter of the tab screens. Subclasses give getCount, getItem and getPageTitle; the
 * fragments the pager has instantiated can be looked up by position.
 */
public abstract class FragmentPagerAdapterBase extends FragmentStatePagerAdapter {

	public BaseTabActivity activity;
	public SparseArray<Fragment> fragments = new SparseArray<>();

	public FragmentPagerAdapterBase(BaseTabActivity activity) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
	}

	/**
	 * The period the pages are built for. Subclasses that page over periods override it and
	 * call this last.
	 */
	public void setPeriod(TitleProvider period) {
		notifyDataSetChanged();
	}

	/**
	 * The page shown first, 0 unless a subclass centres on the current period.
	 */
	public int getCenterPosition() {
		return 0;
	}

	/**
	 * The fragment the pager holds at the position, or null when that page is not instantiated.
	 */
	public Fragment getFragment(int position) {
		return fragments.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		fragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		fragments.remove(position);
		super.destroyItem(container, position, object);
	}
}
