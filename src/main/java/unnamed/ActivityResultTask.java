/*
 * Hands an activity result to the attachment fragment of a TxDetailsActivity and then reloads its
 * attachments, so that both run later as a Runnable. Any exception is sent to Crashlytics, and a
 * failure while logging is also swallowed.
 */
package unnamed;

import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.vj.money.ui.TxDetailsActivity;

public class ActivityResultTask implements Runnable {
	public final int requestCode, resultCode;
	public final Intent data;
	public final TxDetailsActivity activity;

	public ActivityResultTask(final TxDetailsActivity activity,
			final int requestCode, final int resultCode, final Intent data) {
		this.activity = activity;
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}

	@Override
	public void run() {
		try {
			AttachmentFragment af = TxDetailsActivity.getAttachmentFragment(activity);
			af.onActivityResult(requestCode, resultCode, data);
			af.loadAttachments();
		} catch (Exception e) {
			// The inner try keeps a Crashlytics failure, such as logging before it is set up, from
			// escaping run().
			try {
				Crashlytics.logException(e);
			} catch (Throwable ignored) {
			}
		}
	}
}
