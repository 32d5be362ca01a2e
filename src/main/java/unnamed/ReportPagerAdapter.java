/*
 * Pager adapter for the reports screen. It shows a bills report page and, unless the purchase
 * manager reports the free tier, a saved-reports page whose title counts the entries in the
 * reports storage directory.
 */
package unnamed;

import com.vj.moneya.R;
import androidx.fragment.app.Fragment;

import com.vj.bills.common.Location;

import java.io.IOException;

public class ReportPagerAdapter extends FragmentPagerAdapterBase {

    public ReportPagerAdapter(BaseTabActivity activity) {
        super(activity);
    }

    @Override
    public int getCount() {
        AppComponent2 host =  (AppComponent2) activity.getComponent();
        PurchaseManager purchases = (PurchaseManager) host.purchaseManager;
        // The free tier sees one page, so only position 0 is ever requested; any other position
        // gives the saved-reports page.
        if(purchases.isFree()) {
            return 1;
        }

        return 2;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new BillReportListFragment();

            default:
                return new SavedReportsFragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return activity.getString(R.string.bills);

            default:
                int savedReports = 0;
                try {
                    // Counts every entry listed in the reports directory; if an IOException
                    // occurs, the count stays at 0.
                    savedReports = AppUtils
                            .getStorageDir(this.activity,
                                    Location.REPORTS,
                                    (long) -1).list().length;
                } catch (IOException e) {
                    //do nothing
                }

                return activity.getString(R.string.bill_rpt_charts_saved,
                        savedReports);
        }
    }
}
