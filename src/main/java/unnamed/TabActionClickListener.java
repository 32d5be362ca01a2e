/*
 * Two-step click handler for a tab action. On the first click it stores the selected tab position
 * and passes this listener to AppUtils.showSnackbar together with the tab's title and the
 * bills-view label. A later click with a position stored opens the bill report list class from the
 * injected AppManifest, passing the position as viewPagerPosition, and then resets it. Any
 * exception is sent to Crashlytics and swallowed.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Intent;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.vj.money.ux.dashboard.MoneyBillDashboardCard;

import roboguice.RoboGuice;

public class TabActionClickListener implements View.OnClickListener {

    public final BaseTabActivity activity;
    public final View anchorView;
    public int tabPosition;

    public TabActionClickListener(MoneyBillDashboardCard callback, BaseTabActivity activity, View anchorView){
        this.activity = activity;
        this.anchorView = anchorView;
        this.tabPosition = -1;
    }

    @Override
    public void onClick(View v) {
        try{
            // -1 means no tab has been captured yet, so this click only shows the snackbar.
            if(tabPosition < 0){
                tabPosition = activity.getTabLayout().getSelectedTabPosition();
                final String text = activity.getTabLayout().getTabAt(tabPosition).getText().toString();
                AppUtils.showSnackbar(anchorView, text, activity.getString(R.string.bills_view), this);
                return;
            }
            AppManifest appManifest = RoboGuice.getInjector(activity).getInstance(AppManifest.class);
            // The manifest must be a ScreenClassRegistry, otherwise the cast throws and the
            // exception is logged.
            Class moveToBillRpListClass = ((ScreenClassRegistry) appManifest).getBillReportListClass();
            Intent intent = new Intent(activity, moveToBillRpListClass);
            intent.putExtra("viewPagerPosition", tabPosition);
            activity.startActivity(intent);
            // Resetting makes the next click capture whichever tab is selected at that moment.
            tabPosition = -1;
        }catch (Exception e){
            try{Crashlytics.logException(e);}catch (Throwable t){/*ignore*/}
        }
    }
}
