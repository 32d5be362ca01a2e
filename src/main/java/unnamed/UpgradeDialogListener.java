/*
 * Handles the bills upgrade prompt. The Upgrade action logs a buy event and opens the subscription
 * screen. Any other action logs a check event and opens preferences at pager position 3. In both
 * cases it stores a next date in shared preferences: 3 days ahead after Upgrade, 2 days otherwise.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vj.app.contract.Analytics;

import org.joda.time.LocalDateTime;

public class UpgradeDialogListener implements DialogInterface.OnClickListener {
	public final UpgradeState action;
	public final BillsReminderTask host;

	public UpgradeDialogListener(BillsReminderTask host, UpgradeState action) {
		this.host = host;
		this.action = action;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		int addDays;
		Intent intent;

		// The branch depends on the action given at construction, not on which button was pressed.
		if (action==UpgradeState.Upgrade) {
			addDays = 3;
			((AnalyticsTracker) host.analytics).track(Analytics.Category.Feature, Analytics.Action.Buy, Analytics.Label.Bills);
			Class clz = ((MoneyNavigator) host.rateConfig).getSubscriptionClass();
			intent = new Intent(host.activity, clz);
			host.activity.startActivity(intent);
		} else {
			addDays = 2;
			((AnalyticsTracker) host.analytics).track(Analytics.Category.Feature, Analytics.Action.Check, Analytics.Label.Bills);
			Class clz = ((MoneyNavigator) host.rateConfig).getPreferencesClass();
			intent = new Intent(host.activity, clz);
			intent.putExtra("viewPagerPosition", 3);
			host.activity.startActivity(intent);
		}

		// Counts from the current local date-time, e.g. Upgrade at noon gives noon three days
		// later, saved as local millis.
		LocalDateTime nxt = DateUtils.currentDateTime().plusDays(addDays);
		SharedPreferences.Editor editor = ((AppPreferences) host.prefs).getPreferences().edit();
		editor.putLong("sdlfkjwernextDt", DateUtils.toLocalMillis(nxt));
		editor.apply();
	}
}
