/*
 * Two-step click handler for a dashboard card. The first click records the host's selected tab and
 * shows a snackbar with that tab's text, whose action is this same listener. The next click opens
 * the bill report list activity for the stored date span and resets to the first step. Failures
 * are logged to Crashlytics.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.vj.money.ux.dashboard.MoneyBillDashboardCard;
import com.vj.moneya.R;

import org.joda.time.LocalDateTime;

import roboguice.RoboGuice;

public class TabSelectionClickListener implements View.OnClickListener {

	public final BaseTabActivity host;
	public final int startDate;
	public final int endDate;
	public final View anchorView;
	public int selectedTab;

	public TabSelectionClickListener(MoneyBillDashboardCard card, BaseTabActivity host, int start, int end, View view) {
		this.host = host;
		startDate = start;
		endDate = end;
		anchorView = view;
		// -1 means no tab has been recorded yet, so the next click takes the first branch.
		selectedTab = -1;
	}

	@Override
	public void onClick(View v) {
		try {
			if (selectedTab < 0) {
				// first click: remember the tab and offer to open the bills view
				selectedTab = host.getTabLayout().getSelectedTabPosition();
				String text = host.getTabLayout().getTabAt(selectedTab).getText().toString();
				String str = host.getString(R.string.bills_view);
				AppUtils.showSnackbar(anchorView, text, str, this);
			} else {
				DependencyHolder dependencyHolder = RoboGuice.getInjector(host).getInstance(DependencyHolder.class);
				MoneyNavigator moneyScreenClassRegistry = (MoneyNavigator) dependencyHolder;
				Class<?> clazz = moneyScreenClassRegistry.getBillReportListClass();
				final Intent intent = new Intent(host, clazz);
				// The dates are kept as compact ints and are converted back to build the
				// customPeriodRange extra.
				LocalDateTime start = DateUtils.fromCompactInt(startDate);
				LocalDateTime end = DateUtils.fromCompactInt(endDate);
				DateTimeRange range = new DateTimeRange(start, end);
				intent.putExtra("customPeriodRange", range);
				host.startActivity(intent);
				// Reset only after startActivity returns; if anything above throws, selectedTab
				// stays set and the next click tries to open the list again.
				selectedTab = -1;
			}
		} catch (Exception ex) {
			try {
				Crashlytics.logException(ex);
			} catch (Throwable ignored) {
			}
		}
	}

}
