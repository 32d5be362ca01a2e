/*
 * Single polling step: while the backup is pending it asks the fragment to post another check,
 * otherwise it closes a still-active progress dialog.
 */
package unnamed;

public class BackupCheckRunnable implements Runnable {
	public final BackupDriveFrag frag;

	public BackupCheckRunnable(BackupDriveFrag frag) {
		super();
		this.frag = frag;
	}

	@Override public void run() {
		if (frag.backupState.isPending()) {
			frag.scheduleRecheck();
		} else
		if (frag.isProgressActive()) {
			frag.dismissProgress();
		}
	}
}
