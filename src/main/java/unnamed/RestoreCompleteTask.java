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
		// Once a restore finishes, the user gets only two choices: restart the app or exit it.
		DialogInterface.OnClickListener exitApp = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BackupDriveFrag.getFrameActivity(owner).exitApp();
			}
		};
		DialogInterface.OnClickListener restartApp = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BackupDriveFrag.getTabActivity(owner).restartApp();
			}
		};
		// Restart is passed as the first listener and exit as the second, matching the order of
		// the button labels.
		AppUtils.showTwoButtonDialog(BackupDriveFrag.getPageActivity(owner),
				owner.getString(R.string.bkp_restore_successful),
				restartApp, exitApp,
				owner.getString(R.string.restart),
				owner.getString(R.string.exit), false);
	}

}
