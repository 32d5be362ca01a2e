/*
 * Dialog button handler that shows progress, then asks the backup state to get storage permission
 * and run a new BackupCallback on the fragment.
 */
package unnamed;

import android.content.DialogInterface;

public class StoreConnectListener implements DialogInterface.OnClickListener {
    public final BackupDriveFrag owner;

    public StoreConnectListener(BackupDriveFrag frag) {
        this.owner=frag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.showProgressDialog();

        // backupManager must be a MoneyNavigator, or this cast throws. The package name it returns
        // is what goes out as the key.
        final String encodedKey = ((MoneyNavigator)owner.backupManager).getAppPackage() ;

        owner.backupState.requestStoragePermissionAndRun(encodedKey, owner.new BackupCallback());
    }
}
