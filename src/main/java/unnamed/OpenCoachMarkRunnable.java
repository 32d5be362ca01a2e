/*
 * Runnable that, when run, starts the CoachMark activity from the given host activity.
 */
package unnamed;

import android.content.Intent;

import com.vj.bills.ui.CoachMark;

public class OpenCoachMarkRunnable implements Runnable {

    public final BaseTabActivity host;

    public OpenCoachMarkRunnable(BaseTabActivity host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.startActivity(new Intent(host, CoachMark.class));
    }
}
