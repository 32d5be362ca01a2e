/*
 * Shows the owner fragment's restore-successful dialog with restart and exit choices: restart
 * calls the host activity's restartApp, and exit sends the host activity home through goHome.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.DialogInterface;

public class RestoreCompleteTask implements Runnable {

	public final BackupDriveFrag owner;
	public RestoreCompleteTask(BackupDriveFrag fragment) {
		owner = fragment;
	}

	@Override
	public void run() {
		DialogInterface.OnClickListener exitApp = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				owner.getHostActivity().goHome();
			}
		};
		DialogInterface.OnClickListener restartApp = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				owner.getHostActivity().restartApp();
			}
		};
		// The listeners are passed in the same order as their labels, so restart pairs with the
		// restart text.
		AppUtils.showConfirmDialog(owner.getHostActivity(),
				owner.getString(R.string.bkp_restore_successful),
				restartApp, exitApp,
				owner.getString(R.string.restart),
				owner.getString(R.string.exit), false);
	}

}
