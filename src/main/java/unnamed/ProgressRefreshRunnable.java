/*
 * Hides the activity's indeterminate progress indicator, then asks the LicenseCallback to show its
 * license dialog, passing the stored showProgress flag.
 */
package unnamed;

public class ProgressRefreshRunnable implements Runnable {
    public final LicenseCallback owner;
    public final boolean showProgress;

    public ProgressRefreshRunnable(LicenseCallback owner, boolean showProgress) {
        this.owner = owner;
        this.showProgress = showProgress;
    }

    @Override
    public void run() {

        // Hide the Progress Bar
        owner.activity.setProgressBarIndeterminateVisibility(false);
        owner.showLicenseDialog(showProgress);
    }
}
