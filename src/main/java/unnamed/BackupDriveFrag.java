/*
 * Screen that shows local and Drive backup status and opens confirmation dialogs whose listeners
 * take the backup and restore actions. On resume it locates the backup file. While backupState
 * reports a pending job, it shows a blocking progress dialog and re-checks every 1200 ms through
 * BackupCheckRunnable. In parallel, DriveStatusTask loops on a background thread, asking whether
 * Drive sync is running, toggling the small progress bar and re-reading the status labels after
 * each round. Task callbacks close the progress dialog and report the outcome with a toast posted
 * to the UI thread.
 */
package unnamed;

import com.vj.moneya.R;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.vj.app.contract.Analytics;
import com.vj.bills.common.Location;
import com.vj.bills.service.GoogleDriveBackupSync;

import java.io.File;

import javax.inject.Inject;

import org.joda.time.LocalDateTime;

public class BackupDriveFrag
		extends BaseFragment
		implements View.OnClickListener {

		public TextView lastLocalView;
		public TextView lastDriveView;
		public TextView lastSizeView;
		public ProgressBar driveProgress;

		public Button backupButton;
		public Button restoreButton;

		/**
		 * Set in onResume; if locating the storage directory fails it is not assigned, and a null
		 * file makes the labels show no local backup.
		 */
		public File backupFile;
		/**
		 * Null whenever no dialog is held; dismissProgress and showProgressDialog both keep that
		 * rule.
		 */
		public ProgressDialog progressDialog;
		/**
		 * Becomes true the first time DriveStatusTask sees sync running, which also shortens its
		 * later waits.
		 */
		public boolean backupPending;

		@Inject public MatrixSource settings;
		@Inject public ValueHolder driveStore;
		@Inject public Analytics analytics;
		@Inject public PermissionRequester backupState;
		@Inject public AppManifest backupManager;

	/**
	 * Each outcome first closes the progress dialog; onComplete also re-runs checkBackupState so
	 * the labels pick up the new file.
	 */
	public class BackupCallback implements TaskCallback {
		@Override public void onSuccess2() {
			dismissProgress();
			showToast(getString(R.string.bkp_failed));
		}

		@Override public void onComplete() {
			dismissProgress();
			showToast(getString(R.string.bkp_success));
			checkBackupState();
		}

		@Override public void onFailure(Exception e) {
			dismissProgress();
			showToast(getString(R.string.bkp_failed));
		}
	}

		/**
		 * Cancel can throw if the window is already gone; the error is swallowed and the field is
		 * cleared either way, so later checks see no dialog.
		 */
		public final void dismissProgress() {
			try {
				progressDialog.cancel();
			} catch (Exception ex) {}
			progressDialog = null;
		}

		public class RestoreCallback implements TaskCallback {
			@Override public void onSuccess2() {
				dismissProgress();
				showToast(getString(R.string.bkp_restore_fail));
			}

			@Override public void onComplete() {
				dismissProgress();
				// runOnUiThread posts the completion work to the UI thread, or runs it at once if
				// the call is already there.
				getHostActivity().runOnUiThread(new RestoreCompleteTask(BackupDriveFrag.this));
			}

			@Override public void onFailure(Exception e) {
				dismissProgress();
				showToast(getString(R.string.bkp_restore_fail));

				try {
					Crashlytics.logException(e);
				} catch (Throwable ignored) {
				}
			}
		}

		/**
		 * Callable from any thread: the message is shown by a runnable posted to the UI thread.
		 */
		public void showToast(final String message) {
			getHostActivity().runOnUiThread(new Runnable() {
				@Override public void run() {
					AppUtils.showMessage(getHostActivity(), message, null);
				}
			});
		}

		/**
		 * Posts a fresh BackupCheckRunnable 1200 ms later; the two together keep polling for as
		 * long as backupState reports pending.
		 */
		public final void scheduleRecheck() {
			BackupCheckRunnable runnable = new BackupCheckRunnable(this);
			getHostActivity().getHandler().postDelayed(runnable, 1200);
		}

		/**
		 * Returns false instead of throwing when no dialog exists or its window is not available.
		 */
		public final boolean isProgressActive() {
			try {
				return progressDialog.getWindow().isActive();
			} catch (Exception ex) {
				return false;
			}
		}

		@Override public void onClick(View v) {
			if (v == backupButton) {
				StoreConnectListener listener = new StoreConnectListener(this);
				AppUtils.showConfirmDialog(getHostActivity(), listener, getString(R.string.bkp_create_confirm_msg));
			} else if (v == restoreButton) {
				// On the free tier, restore is refused with an error toast; backup has no such
				// check.
				if (((PurchaseManager) settings).isFree()) {
					ErrorToaster.show(getHostActivity());
					return;
				}

				RateAppClickListener2 listener = new RateAppClickListener2(this);
				AppUtils.showConfirmDialog(getHostActivity(), listener, getString(R.string.bkp_restore_confirm_msg), getString(R.string.yes), getString(R.string.no), null);
				((AnalyticsTracker) analytics).track(Analytics.Category.App, Analytics.Action.Create, Analytics.Label.Restore);
			}
		}

	@Override public int getLayoutId() {
		return R.layout.backup_drive_frag;
	}

	public class DriveStatusTask extends BackgroundTask {
		public DriveStatusTask(Context context) {
			super(context);
		}

		@Override public Object doInBackground() throws Exception {
			// Waits 6000 ms per round until backupPending is set, then 600 ms.
			int time = backupPending ? 600 : 6000;
			Thread.sleep(time);
			boolean pending = GoogleDriveBackupSync.getSyncState().isRunning();
			// The first time sync is seen running, this only marks backupPending and still reports
			// false, so the bar appears one round later. Trace: round one, running gives
			// backupPending true, result false, bar hidden; round two after 600 ms, running gives
			// result true, bar shown.
			if (pending && !backupPending) {
				backupPending = true;
				pending = false;
			}
			return pending;
		}

		@Override public void onSuccess(Object result) throws Exception {
			Boolean pending = (Boolean) result;

			try {
				// Views are touched only while the fragment is visible and attached; otherwise no
				// next round is started and the loop ends.
				if (!getHostActivity().isFinishing() && !isRemoving() && !isHidden() && !isDetached()) {
					if (pending) {
						driveProgress.setVisibility(View.VISIBLE);
					} else
						driveProgress.setVisibility(View.GONE);

					refreshLastBackupInfo();
					// Starts the next round, so the check repeats for as long as the fragment
					// stays on screen.
					runDriveCheck();
				}
			} catch (Exception ex) {
				// Any error while updating views just hides the bar, and no further round is
				// started.
				driveProgress.setVisibility(View.GONE);
			}
		}
	}

	@Override public void initViews() {
		lastLocalView = findView(ViewIds.backup_drive_last_local, lastLocalView); //backup_drive_last_local
		lastDriveView = findView(ViewIds.backup_drive_last_drive, lastDriveView); //backup_drive_last_drive
		lastSizeView = findView(ViewIds.backup_drive_last_size, lastSizeView); //backup_drive_last_size
		driveProgress = findView(ViewIds.backup_drive_progress, driveProgress); //backup_drive_progress

		backupButton = findView(ViewIds.backup_drive_button, backupButton); //backup_drive_button
		restoreButton = findView(ViewIds.backup_drive_button_restore, restoreButton); //backup_drive_button_restore

		backupButton.setOnClickListener(this);
		restoreButton.setOnClickListener(this);
	}


		@Override public void onResume() {
			super.onResume();

			try {
				// A failure here logs the exception and shows a generic error toast; the status
				// refresh and the Drive check below still run.
				File storageFile = AppUtils.getStorageDir(getContext(), Location.BACKUPS, -1L);
				((MoneyNavigator) backupManager).getAppPackage();
				backupFile = new File(storageFile, "com.vj.moneya");
			} catch (Exception ex) {
				try {
					Crashlytics.logException(ex);
				} catch (Throwable ignored) {
				}

				AppUtils.showToast(getHostActivity(), getString(R.string.error_unknown), 0);
			}

			checkBackupState();
			new DriveStatusTask(getContext()).execute();
		}

		public final void runDriveCheck() {
			new DriveStatusTask(getContext()).execute();
		}

		public final void checkBackupState() {
			if (backupState.isPending()) {
				showProgressDialog();

				// Starts the polling chain that BackupCheckRunnable keeps alive through
				// scheduleRecheck.
				BackupCheckRunnable runnable = new BackupCheckRunnable(this);
				getHostActivity().getHandler().postDelayed(runnable, 1200);
			}

			refreshLastBackupInfo();
		}

		public final void showProgressDialog() {
			// An existing dialog is reused only if its window is active and it is still showing;
			// otherwise it is cancelled and rebuilt below.
			if (progressDialog != null) {
				boolean active = false;
				try {
					active = progressDialog.getWindow().isActive();
				} catch (Exception ex) {}
				if (!active || !progressDialog.isShowing()) {
					try {
						progressDialog.cancel();
					} catch (Exception ex) {}
					progressDialog = null;
				}
			}

			if (progressDialog == null) {
				progressDialog = new ProgressDialog(getHostActivity());
				progressDialog.setMessage(getString(R.string.processing));
				progressDialog.setIndeterminate(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// Not cancelable by the user, so it stays up until dismissProgress runs.
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		}

		public final void refreshLastBackupInfo() {
			String title;
			// With no file, or no located file, the label shows never and the size label and
			// restore button are hidden.
			if (backupFile != null && backupFile.exists()) {
				LocalDateTime time = DateUtils.fromMillis(backupFile.lastModified());

				String timeText = DateUtils.format(time, DateUtils.dateTimeShort);
				title = getString(R.string.bkp_last_local_time, timeText);

				double size = backupFile.length();
				String sizeText;
				// Size steps down by 1024 at a time. For example, 3,500,000 bytes become 3417.97;
				// that is still at least 1024, so it is divided again to 3.34 and shown with the
				// MB string. There is no unit above MB.
				if (size < 1024) {
					sizeText = AmountUtils.format(size, "###,##0.00");
					sizeText = getString(R.string.bkp_size_b, sizeText);
				} else {
					size /= 1024;
					if (size < 1024) {
						sizeText = AmountUtils.format(size, "###,##0.00");
						sizeText = getString(R.string.bkp_size_kb, sizeText);
					} else {
						size /= 1024;
						sizeText = AmountUtils.format(size, "###,##0.00");
						sizeText = getString(R.string.bkp_size_mb, sizeText);
					}
				}

				lastSizeView.setText(getString(R.string.bkp_last_size, sizeText));
				lastSizeView.setVisibility(View.VISIBLE);
				restoreButton.setVisibility(View.VISIBLE);
			} else {
				title = getString(R.string.bkp_last_local_time, getString(R.string.never));
				lastSizeView.setVisibility(View.GONE);
				restoreButton.setVisibility(View.GONE);
			}

			lastLocalView.setText(title);

			// Stored Drive backup time in millis, -1 when absent. A value at or below 100000, or a
			// Drive sync that is not ready, is shown as never.
			long time = ((AppSettings) driveStore).getPreferences().getLong("sdflkjdrivesdlfktim", -1);
			if (!((AppSettings) driveStore).isDriveSyncReady() || time <= 100000) {
				title = getString(R.string.bkp_last_drive_time, getString(R.string.never));
			} else {
				LocalDateTime time1 = DateUtils.fromMillis(time);
				String timeText = DateUtils.format(time1, DateUtils.dateTimeShort);
				title = getString(R.string.bkp_last_drive_time, timeText);
			}

			lastDriveView.setText(title);
		}
}
