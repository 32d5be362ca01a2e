/*
 * Holds a Drive backup sync and a signed-in account so that the static
 * GoogleDriveBackupSync.runSync can be run anywhere a Runnable is accepted.
 */
package unnamed;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.vj.bills.service.GoogleDriveBackupSync;

public class DriveSyncRunnable implements Runnable {
    public final GoogleDriveBackupSync sync;
    public final GoogleSignInAccount account;

    public DriveSyncRunnable(GoogleDriveBackupSync sync, GoogleSignInAccount account) {
        this.sync = sync;
        this.account = account;
    }

    @Override
    public void run() {
        GoogleDriveBackupSync.runSync(sync, account);
    }
}
