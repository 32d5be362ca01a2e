package unnamed;

import androidx.fragment.app.Fragment;

/**
 * One tab per row of the feature table (free, pro, bills, multi-profile): the row's label is the
 * tab title, its description and item array fill the tab's FeatureFragment.
 */
public class FeaturesComparisonAdapter extends FragmentPagerAdapterBase {

	public final int[][] rows = ProFeatureSettings.FEATURE_TABLE2;

	public FeaturesComparisonAdapter(BaseTabActivity activity) {
		super(activity);
	}

	@Override
	public int getCount() {
		return rows.length;
	}

	@Override
	public Fragment getItem(int position) {
		return FeatureFragment.newInstance(rows[position][1], rows[position][2]);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return activity.getString(rows[position][0]);
	}
}
