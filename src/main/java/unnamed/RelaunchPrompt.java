/*
 * Runnable that shows a confirm dialog with the app_needs_relaunch message on the fragment's host,
 * offering Restart and Cancel buttons.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.DialogInterface;

public class RelaunchPrompt implements Runnable {

    public final GeneralPreferencesFragment host;

    public RelaunchPrompt(GeneralPreferencesFragment host) {
        this.host = host;
    }

    @Override
    public void run() {

        // Cancel runs no code of its own.
        DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        };

        DialogInterface.OnClickListener restartClick = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The host is looked up when the button is pressed, not when the dialog is built.
                GeneralPreferencesFragment.getHost(host).restartApp();
            }
        };
        AppUtils.showConfirmDialog( GeneralPreferencesFragment.getHost(host),
                host.getString(R.string.app_needs_relaunch),
                restartClick, cancelClick,
                host.getString(R.string.restart),
                host.getString(R.string.cancel), true);

    }
}
