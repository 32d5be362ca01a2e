/*
 * Dialog button handler that stores a true flag in the preferences held by the owning
 * RatePromptTask, whatever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Stores the "no thanks" choice of the drive prompt.
 */
public class PreferenceFlagListener implements DialogInterface.OnClickListener{
    public final RatePromptTask preferences;

    public PreferenceFlagListener(RatePromptTask prefs) {
        this.preferences = prefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = preferences.prefs.getPreferences().edit();
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        editor.putBoolean("noThanksFlagdrive", true);
        editor.apply();
    }
}
