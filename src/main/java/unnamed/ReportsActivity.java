/*
 * Drawer activity hosting the report pager, whose tab at index 1 lists saved reports. When a
 * report file is deleted, onDataChanged counts the entries in the reports storage folder and
 * retitles that tab with the count. Launched with the "viewSavedReports" extra set to true, it
 * opens that tab in onCreate. The delayed-load and FAB hooks do nothing.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Intent;
import android.os.Bundle;

import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.common.Location;

import java.io.IOException;

public class ReportsActivity extends DrawerActivity implements DataChangeObserver.Listener {

    public int getReportTabIndex() {
        return 1;
    }

    @Override
    public FragmentPagerAdapterBase createAdapter() {
        return new ReportPagerAdapter(this);
    }

    @Override
    public int getTitleResId2() {
        return R.string.drawer_rpt_charts_title;
    }

    @Override
    public int getDrawerMenuId() {
        return ViewIds.drawer_menu_reports;
    }

    @Override
    public void onDelayedLoad() {
        //Stub
    }

    @Override
    public void onFabClick() {
        //Stub
    }

    @Override
    public void onDataChanged(DataChangeObserver.EventType eventType, DataChangeObserver.Operation operation, Object extra, Object object) {
        if (eventType == DataChangeObserver.EventType.REPORT_FILE) {
            if (operation == DataChangeObserver.Operation.Delete) {
                //Recount saved reports and update the tab title
                int count = 0;
                try {
                    // Counts every entry in the reports folder; an IOException leaves the count at
                    // 0.
                    count = AppUtils.getStorageDir(this, Location.REPORTS, -1L).list().length;
                } catch (IOException e) {/*ignored*/}
                String reportSavedText = getString(R.string.bill_rpt_charts_saved, count);
                // The tab index must match the saved-reports tab of the pager.
                getTabLayout().getTabAt(getReportTabIndex()).setText(reportSavedText);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.bill_reports_charts_drawer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent inputIntent = getIntent();
        // A missing extra counts as false, leaving the default tab shown.
        boolean checkRestoreReports = inputIntent.getBooleanExtra("viewSavedReports", false);
        if (checkRestoreReports) {
            setPositionAndRestore(getReportTabIndex());
        }
    }

}
