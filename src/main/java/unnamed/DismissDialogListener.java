/*
 * Dialog button handler that sets the "sdlfkjwernothanks" flag to true in the preferences of the
 * BillsReminderTask it was built with, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public class DismissDialogListener implements DialogInterface.OnClickListener {

    public final BillsReminderTask owner;

    public DismissDialogListener(BillsReminderTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The owner's prefs field is cast to AppPreferences to reach the SharedPreferences behind
        // it, and apply() saves without blocking the click.
        final SharedPreferences.Editor edit = ((AppPreferences) owner.prefs).getPreferences().edit();
        edit.putBoolean("sdlfkjwernothanks", true);
        edit.apply();
    }
}
