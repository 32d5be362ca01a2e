/*
 * Handles the rate-app dialog button. It tracks an App/Open/RateApp analytics event, opens the
 * play_store_url string in a VIEW intent and stores a next popup time.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.vj.app.contract.Analytics;

import org.joda.time.LocalDateTime;

public class RateAppClickListener implements DialogInterface.OnClickListener {

    public final RatePromptTask host;

    public RateAppClickListener(RatePromptTask host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((AnalyticsTracker) host.analytics).track(Analytics.Category.App,
                Analytics.Action.Open,
                Analytics.Label.RateApp);
        String market_url = host.getContext().getString(R.string.play_store_url);
        Intent markeyIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(market_url));
        host.activity.startActivity(markeyIntent);

        // The stored nextPopupDt is the current time plus 10 days, kept under that key on the
        // host.
        LocalDateTime ldt = DateUtils.currentDateTime();
        ldt = ldt.plusDays(10);
        host.storeDateTime("nextPopupDt", ldt);
    }
}
