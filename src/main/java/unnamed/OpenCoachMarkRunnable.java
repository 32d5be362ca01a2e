package unnamed;

import android.content.Intent;

import com.vj.bills.ui.CoachMark;

public class OpenCoachMarkRunnable implements Runnable {

    public final HostTabActivity host;

    public OpenCoachMarkRunnable(HostTabActivity host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.startActivity(new Intent(host, CoachMark.class));
    }
}
