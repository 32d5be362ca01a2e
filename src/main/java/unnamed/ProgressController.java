/*
 * Shares one progress dialog among overlapping tasks by counting them. Each show increments
 * pendingCount, and a show that leaves it above 1 returns early; each close decrements it and only
 * the one reaching 0 dismisses. Calls must be paired: an unmatched close leaves the count at -1,
 * after which a show displays the dialog but its close never reaches 0.
 */
package unnamed;

import com.vj.moneya.R;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;

import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

public class ProgressController {
	public Context context;
	public ProgressDialog progressDialog;
	public AtomicInteger pendingCount;

	@Inject
	public ProgressController(Context context) {
		this.context = context;
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		this.pendingCount = new AtomicInteger();
	}

	public void showMessage(int messageStringId) {
		showMessageCancelable(messageStringId, null);
	}

	public void close() {
		try {
			int stillPending = pendingCount.decrementAndGet();
			if (stillPending == 0)
				progressDialog.dismiss();
		} catch (Exception ex) {
			try {
				Crashlytics.logException(ex);
			} catch (Throwable t) {
			}
		}
	}

	public void show() {
		showMessage(R.string.processing);
	}
	
	public void showMessageCancelable(int messageStringId,
			final DialogInterface.OnCancelListener cancelListener) {
		try {
			int pendingTasks = pendingCount.incrementAndGet();
			// A later caller while the dialog is up keeps the first caller's message and cancel
			// setup; its own are ignored.
			if (pendingTasks > 1)
				return;
			Button cancelButton = progressDialog.getButton(ProgressDialog.BUTTON_NEGATIVE);
			if (cancelListener == null) {
				progressDialog.setCancelable(false);
				progressDialog.setOnCancelListener(null);
				progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, null, (DialogInterface.OnClickListener) null);
				// getButton gives null until the dialog has been created, so this only touches a
				// dialog that already exists.
				if (cancelButton != null)
					cancelButton.setVisibility(View.GONE);
			} else {
				progressDialog.setOnCancelListener(cancelListener);
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(true);
				progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismisses before forwarding, so the listener runs for the button as well
						// as for back or outside-touch cancels.
						dialog.dismiss();
						cancelListener.onCancel(dialog);
					}
				});
				if (cancelButton != null) {
					cancelButton.setText(context.getString(R.string.cancel));
					cancelButton.setVisibility(View.VISIBLE);
				}
			}
			progressDialog.setMessage(context.getResources().getString(
					messageStringId));
			progressDialog.show();
		} catch (Throwable ex) {
			try {
				Crashlytics.logException(ex);
			} catch (Throwable t) {
			}
		}
	}

}
