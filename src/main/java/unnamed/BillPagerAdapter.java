/*
 * Supplies three settings pages to a tab activity: general preferences at position 0, the backup
 * page at 1 and bill preferences at 2. Position 1's title depends on whether the purchase manager
 * reports pro, and getItem creates a new fragment on each call.
 */
package unnamed;

import com.vj.moneya.R;
import androidx.fragment.app.Fragment;

import com.vj.bills.ui.preferences.PreferencesFragmentBills;

public class BillPagerAdapter extends FragmentPagerAdapterBase {

    @Override
    public int getCenterPosition() {
        return 0;
    }

    public BillPagerAdapter(BaseTabActivity activity) {
        super(activity);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 1 shows the backup title for pro users and the trial title otherwise; any
        // position other than 1 or 2 gets the general title.
        return (position == 2) ? activity.getString(R.string.prefTitleBillSettings):
                (position==1)? ((PurchaseManager)((AppComponent2)activity.getComponent()).purchaseManager)
                        .hasPro() ?
                        activity.getString(R.string.bkp_title) :
                        activity.getString(R.string.prefTitleDataSettingTrial) :
                activity.getString(R.string.prefTitleGeneralSetting);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f;
        // Any position other than 1 or 2 falls back to general preferences, matching getPageTitle.
        if (position==1)
            f = new BackupDriveFrag();
        else
        if (position==2)
            f = new PreferencesFragmentBills();
        else f = new GeneralPreferencesFragment();
        return f;
    }

    @Override
    public int getCount() {
        return 3;
    }

}
