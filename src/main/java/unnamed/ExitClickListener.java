/*
 * Click handler for the exit control. It first resets the application's open count, then records
 * an exit tap in analytics, and finally sends the activity home.
 */
package unnamed;

import android.view.View;

import com.vj.app.contract.Analytics;

public class ExitClickListener implements View.OnClickListener {
  public final BaseTabActivity activity;

  public ExitClickListener(BaseTabActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    ((BillsApplication) activity.getApplicationContext()).resetOpenCount();
    ((AnalyticsTracker) activity.analytics).track(Analytics.Category.App, Analytics.Action.Tap, Analytics.Label.EXIT);
    activity.goHome();
  }
}
