/*
 * Dialog button handler that postpones the bills reminder by storing, in the owner's preferences,
 * a time five days from now.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import org.joda.time.LocalDateTime;

public class ReminderLaterListener implements DialogInterface.OnClickListener {
    public final BillsReminderTask owner;

    public ReminderLaterListener(BillsReminderTask billsReminderListener) {
        this.owner=billsReminderListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Example: a click at hour H on day D stores the local milliseconds for hour H on day D
        // plus 5. Any value stored earlier is overwritten.
        LocalDateTime nextDt = DateUtils.currentDateTime().plusDays(5);
        long afterDt = DateUtils.toLocalMillis(nextDt);
        SharedPreferences.Editor editor = owner.prefs.getPreferences().edit();
        editor.putLong("sdlfkjwernextDt", afterDt);
        editor.apply();
    }
}
