/*
 * Dialog button handler that, whichever button is pressed, stores noThanksFlag = true in the rate
 * prompt task's shared preferences.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public class NoThanksListener implements DialogInterface.OnClickListener {
    public final RatePromptTask task;

    public NoThanksListener(RatePromptTask ratePromptTask) {
        this.task = ratePromptTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor edit = ((AppPreferences) this.task.prefs).getPreferences().edit();
        edit.putBoolean("noThanksFlag", true);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background, without reporting failure.
        edit.apply();
    }
}
