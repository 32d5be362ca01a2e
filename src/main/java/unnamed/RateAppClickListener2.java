/*
 * Dialog handler on a backup fragment: it shows a progress dialog, then runs the fragment's
 * restore callback for the app package through its backup state, without a permission check. The
 * backup state must be a PermissionRequester.
 */
package unnamed;

import android.content.DialogInterface;

public class RateAppClickListener2 implements DialogInterface.OnClickListener {
    public final BackupDriveFrag it;

    public RateAppClickListener2(BackupDriveFrag backupDriveFrag) {
        it = backupDriveFrag;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        it.showProgressDialog();
        Object backupState = it.backupState;
        ((MoneyNavigator) it.backupManager).getAppPackage();
        ((PermissionRequester) backupState).runWithoutPermissionCheck(
                "com.vj.moneya", it.new RestoreCallback());
    }
}
