/*
 * Broadcast receiver base that injects its members on every broadcast before passing it to
 * handleReceive, which subclasses override; onReceive is final, so subclasses cannot skip the
 * injection.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InjectingReceiver extends BroadcastReceiver {
    public void handleReceive(Context context, Intent intent) {
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Inject dependencies into this receiver
        BillsApplication.getInjector(context).injectMembers(this);

        handleReceive(context, intent);
    }
}
