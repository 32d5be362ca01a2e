/*
 * Dialog button handler that records the choice in analytics and opens the preferences screen at
 * pager position 1. It then stores the current time plus one day under nextPopupDtdrive through
 * the owning task.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.vj.app.contract.Analytics;

import org.joda.time.LocalDateTime;

public class DriveOpenListener implements DialogInterface.OnClickListener {

	public final RatePromptTask	owner;
	
	public DriveOpenListener(RatePromptTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		((AnalyticsTracker) owner.analytics).track(Analytics.Category.App, Analytics.Action.Open, Analytics.Label.GoogleDrive);
		
		Intent intent = new Intent(owner.activity, ((MoneyNavigator) owner.settings).getPreferencesClass());
		intent.putExtra("viewPagerPosition", 1);
		owner.activity.startActivity(intent);
		
		LocalDateTime time1 = DateUtils.currentDateTime().plusDays(1);
		owner.storeDateTime("nextPopupDtdrive", time1);
	}
}
