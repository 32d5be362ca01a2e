/*
 * Chooses the report pages from two settings. Simple mode shows only the transactions list.
 * Otherwise an upgraded app shows the list, charts and saved reports, and a non-upgraded app shows
 * the list and saved reports. getPageTitle, getCount and getItem apply the same rules, so each
 * title matches its fragment.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import com.vj.bills.common.Location;
import com.vj.moneya.R;

import java.io.IOException;

public class ReportsPagerAdapter extends ReportPagerAdapter {

    public ReportsPagerAdapter(final BaseTabActivity activity) {
        super(activity);
    }

    public final AppComponent2 getBillHost() {
        return activity.getComponent();
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        if (((AppSettings) getBillHost().preferences).isSimpleMode()) {
            return activity.getString(R.string.menu_txs_list);
        }

        if (position == 0) {
            return activity.getString(R.string.menu_txs_list);
        }

        // For a non-upgraded app, position 1 falls through to the saved reports title.
        if (position == 1) {
            if (((AppComponent) getBillHost()).isUpgraded()) {
                return activity.getString(R.string.bills);
            }
        }

        // The title counts the entries in the reports storage folder, and an IOException leaves
        // the count at 0.
        int savedCount = 0;
        try {
            savedCount = AppUtils.getStorageDir(activity, Location.REPORTS, -1L).list().length;
        } catch (IOException ignore) { }

        return activity.getString(R.string.bill_rpt_charts_saved, savedCount);
    }


    @Override
    public int getCount() {
        if (((AppSettings) activity.getComponent().preferences).isSimpleMode()) {
            return 1;
        }

        return ((AppComponent) getBillHost()).isUpgraded() ? 3 : 2;
    }

    @Override
    public Fragment getItem(int position)
    {
        if (((AppSettings) getBillHost().preferences).isSimpleMode())
            return new ChartTypeProvider();

        if (position == 0)
            return new ChartTypeProvider();

        if (position == 1) {
            if (((AppComponent) getBillHost()).isUpgraded()) {
                return new ReportChartsFragment();
            }
        }

        return new SavedReportsFragment();
    }
}
