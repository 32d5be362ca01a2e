/*
 * A settings pager that adds pages to those of BillPagerAdapter. Position 2 is the transaction
 * settings page and, only with bills access, position 3 is the bill settings page; all other
 * positions go to the parent.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import com.vj.moneya.R;

public class SettingsPagerAdapter extends BillPagerAdapter
{
	public Constants settings;

	public SettingsPagerAdapter(BaseTabActivity activity)
	{
		super(activity);
		settings = (Constants) ((AppComponent2) activity.getComponent()).purchaseManager;
	}

	@Override public CharSequence getPageTitle(int position)
	{
		if (((ProFeatureSettings) settings).hasBillsAccess())
			switch (position) {
				case 2:
					return activity.getString(R.string.prefScreenTitleTransactions);
				case 3:
					return activity.getString(R.string.prefTitleBillSettings);
			}
		else
			switch (position) {
				case 2:
					return activity.getString(R.string.prefScreenTitleTransactions);
			}
		return super.getPageTitle(position);
	}

	@Override public Fragment getItem(int position)
	{
		if (((ProFeatureSettings) settings).hasBillsAccess()) {
			switch (position) {
				case 2:
					return new TxSettingsFragment();
				case 3:
					return new BillsSettingsFragment();
			}
		}
		else
			switch (position) {
				case 2:
					return new TxSettingsFragment();
			}
		return super.getItem(position);
	}

	@Override public int getCount()
	{
		// Four pages with bills access and three without, matching the positions getItem and
		// getPageTitle handle. Access is checked on every call, so a change in it changes the
		// count.
		return ((ProFeatureSettings) settings).hasBillsAccess() ? 4 : 3;
	}
}
