/*
 * Runnable that hides the indeterminate progress indicator of the callback's activity.
 */
package unnamed;

public class HideProgressTask implements Runnable {
	public final LicenseCallback host;

	public HideProgressTask(final LicenseCallback host) {
		this.host = host;
	}

	@Override
	public void run() {
		host.activity
				.setProgressBarIndeterminateVisibility(false);
	}
}
