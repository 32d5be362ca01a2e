/*
 * Handles the three license check outcomes. Each one first records the current time under its own
 * key in the private preferences file "buchodu" and removes the other keys, then schedules UI work
 * on the handler unless the activity is finishing. After allow or dontAllow exactly one key
 * remains, while an error can leave both "samasya" and "chedadi" set. showLicenseDialog builds a
 * dialog that finishes the activity however it is closed.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;

import com.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.R;

import java.util.Date;

public class LicenseCallback implements LicenseCheckerCallback {

	public Activity activity = null;
	/**
	 * Handler() binds to the looper of the thread that runs the constructor, so posted tasks run
	 * on that thread. That thread must therefore have a Looper.
	 */
	public Handler handler;

	public LicenseCallback(Activity activity) {
		this.activity = activity;
		this.handler = new Handler();
	}

	public final Context getContext() {
		// Preferences are opened through the application context rather than the activity.
		return activity.getApplicationContext();
	}

	/**
	 * Allow the user to use the application.
	 */
	@Override
	public void allow(int reason) {
		Context context = getContext();
		SharedPreferences prefs = context.getSharedPreferences("buchodu",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong("manchidi", new Date().getTime());
		edit.remove("samasya");
		edit.remove("chedadi");
		// commit writes synchronously, so the timestamps are stored before any UI task is posted.
		edit.commit();

		// When the activity is finishing, the preferences are still updated but no UI task is
		// posted.
		if (activity.isFinishing()) {
			// Don't update UI if Activity is finishing.
			return;
		}
		activity.getString(R.string.allow);
		showRetryDialog();
	}

	@Override
	public void applicationError(LicenseCheckerCallback.ERROR errorCode) {
		Context context = getContext();
		SharedPreferences prefs = context.getSharedPreferences("buchodu",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		long now = new Date().getTime();
		edit.putLong("samasya", now);
		edit.remove("manchidi");

		boolean cheked;

		// These four codes also stamp "chedadi" with the same time and post a
		// ProgressRefreshRunnable with true. Any other code clears "chedadi" and goes to
		// showRetryDialog.
		if (errorCode == LicenseCheckerCallback.ERROR.IPK
				|| errorCode == LicenseCheckerCallback.ERROR.NON_MUID
				|| errorCode == LicenseCheckerCallback.ERROR.NOT_MM
				|| errorCode == LicenseCheckerCallback.ERROR.IPN) {
			edit.putLong("chedadi", now);
			cheked = true;
		} else {
			edit.remove("chedadi");
			cheked = false;
		}
		edit.commit();

		if (activity.isFinishing()) {
			// Don't update UI if Activity is finishing.
			return;
		}
		String.format(activity.getString(R.string.application_error), errorCode);
		if (cheked)
			handler.post(new ProgressRefreshRunnable(this, cheked));
		else
			showRetryDialog();
	}

	public final void showRetryDialog() {
		// Only posts a HideProgressTask, so the work runs later on the handler's thread and not
		// inside this call.
		handler.post(new HideProgressTask(this));
	}

	/**
	 * Deny access.
	 */
	@Override
	public void dontAllow(int reason) {
		Context context = getContext();
		SharedPreferences prefs = context.getSharedPreferences("buchodu",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong("chedadi", new Date().getTime());
		edit.remove("manchidi");
		edit.remove("samasya");
		edit.commit();
		activity.getString(R.string.dont_allow);
		// In this outcome the HideProgressTask is posted before the finishing check, so it is
		// scheduled even when the activity is finishing.
		showRetryDialog();

		if (activity.isFinishing()) {
			// Don't update UI if Activity is finishing.
			return;
		}
		boolean cheked = false;
		// A reason of 291 is passed on as true and any other value as false.
		if (reason == 291)
			cheked = true;
		handler.post(new ProgressRefreshRunnable(this, cheked));
	}

	/**
	 * retry selects the dialog body and the positive button. True shows a retry button whose click
	 * does nothing further, and false shows a buy button that opens the market page for this app's
	 * package.
	 */
	public void showLicenseDialog(boolean retry) {
		final AlertDialog create = new AlertDialog.Builder(activity)
				.setTitle(R.string.unlicensed_dialog_title)
				.setMessage(
						retry ? R.string.unlicensed_dialog_retry_body
								: R.string.unlicensed_dialog_body)
				.setPositiveButton(
						retry ? R.string.retry_button : R.string.buy_button,
						new DialogInterface.OnClickListener() {
							boolean retryMode = retry;

							public void onClick(DialogInterface dialog,
									int which) {
								if (!retryMode) {
									Intent marketIntent = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse(TextBuilders
															.newBuilderOf(
																	"market://details?id=")
															.append(activity
																	.getPackageName())
															.toString()));
									activity.startActivity(marketIntent);
								}
							}
						})
				.setNegativeButton(R.string.quit_button,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								activity.finish();
							}
						}).create();
		// The positive button also dismisses the dialog, so every way of closing it ends the
		// activity.
		create.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				LicenseCallback.this.activity.finish();
			}
		});
		create.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling, for example with the back key, likewise finishes the activity.
				LicenseCallback.this.activity.finish();
			}
		});
		create.show();
	}
}
