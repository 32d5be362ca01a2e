/*
 * Delivers a stored activity result to the host's attachment fragment and then has the fragment
 * reload its attachments. Any exception in either step is sent to Crashlytics and swallowed, so
 * run() never throws.
 */
package unnamed;

import android.content.Intent;

import com.crashlytics.android.Crashlytics;

public class ActivityResultRunnable implements Runnable {
    public final int requestCode;
    public final int resultCode;
    public final Intent data;
    public final ActivityHost host;

    public ActivityResultRunnable(ActivityHost host, int requestCode, int resultCode, Intent data) {
        this.host = host;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            AttachmentFragment fragment = ActivityHost.getFragment(host);
            fragment.onActivityResult(requestCode, resultCode, data);
            fragment.loadAttachments();
        }
        catch(Exception e) {
            // A failure while logging is also ignored, so nothing escapes run().
            try{Crashlytics.logException(e);}catch(Throwable e2){}
        }
    }
}
