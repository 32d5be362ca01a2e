/*
 * Defers an activity result to the account details screen's attachment fragment. When run, it
 * forwards the captured request code, result code and intent, then reloads the attachment list.
 * Any exception is reported to Crashlytics and swallowed, so a failure never reaches the code that
 * posts the runnable.
 */
package unnamed;

import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.vj.money.ui.accounts.AccountDetailsActivity;

public class ActivityResultRunnable3 implements Runnable {
    public final AccountDetailsActivity activity;
    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public ActivityResultRunnable3(AccountDetailsActivity activity, int requestCode, int resultCode, Intent data) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            AttachmentFragment attachmentFragment = activity.getAttachmentFragment();
            attachmentFragment.onActivityResult(requestCode, resultCode, data);
            attachmentFragment.loadAttachments();
        } catch (Exception ex) {
            try {
                Crashlytics.logException(ex);
            } catch (Throwable ignored) {
            }
        }
    }
}
