/*
 * Handles the confirmation dialog for unlinking Google backup sync. The positive button resets the
 * Drive sync state, signs out of the Google client, removes the stored account key from the backup
 * settings and clears the shown account title. The negative button, and any other button, does
 * nothing. Errors are logged with their message rather than shown to the user.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.vj.bills.service.GoogleDriveBackupSync;
import com.vj.bills.ui.preferences.PreferencesFragmentData;

public class GoogleUnlinkClickListener implements DialogInterface.OnClickListener {

    public final PreferencesFragmentData fragmentData;
    public GoogleUnlinkClickListener(PreferencesFragmentData fragmentData) {

        this.fragmentData = fragmentData;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:

                // The steps run in order, and a failure skips the later ones. For example, a
                // failed sign-out leaves the stored key and the title unchanged.
                try {

                    GoogleDriveBackupSync.resetSyncState();
                    fragmentData.signInClient.signOut();
                    SharedPreferences.Editor editor =  fragmentData.backupSettings.getPreferences().edit();
                    editor.remove("sdflkjdrivesdlfkil");
                    editor.apply();

                    fragmentData.updateAccountTitle((GoogleSignInAccount) null);

                } catch (Exception e) {

                    StringBuilder sb = TextBuilders.newBuilderOf("unlinkGoogleSync(), Error: ");
                    TextBuilders.appendExceptionMessage(e, sb);
                    Log.e("GoogleUnlinkClickListener", sb.toString(), e);

                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
        }
    }
}
