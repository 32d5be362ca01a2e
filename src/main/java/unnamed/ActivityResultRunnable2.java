/*
 * Forwards an activity result, captured when the runnable is built, to the attachment fragment of
 * a bill detail fragment and then reloads its attachments; any exception along the way is reported
 * to Crashlytics instead of being propagated.
 */
package unnamed;

import android.content.Intent;

import com.crashlytics.android.Crashlytics;

public class ActivityResultRunnable2 implements Runnable {

    public final Intent data;
    public final BillDetailFragment2 owner;
    public final int requestCode;
    public final int resultCode;

    public ActivityResultRunnable2(BillDetailFragment2 owner, int requestCode, int resultCode, Intent data) {
        this.owner = owner;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            AttachmentFragment attachmentFragment = BillDetailFragment2.attachmentsFragmentOf(owner);
            attachmentFragment.onActivityResult(requestCode, resultCode, data);
            attachmentFragment.loadAttachments();
        } catch (Exception e) {
            // Reporting is wrapped too, so a failure inside Crashlytics cannot escape run().
            try {
                Crashlytics.logException(e);
            } catch (Throwable ignored) {
            }
        }
    }
}
