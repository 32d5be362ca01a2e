/*
 * Opens the reports screen, whose class comes from the host activity's appManifest cast to
 * MoneyNavigator, with viewSavedReports set to true, started from the wrapped fragment host.
 */
package unnamed;

import android.content.Intent;

public class SavedReportsOpener implements ReportCallback {
	public final BaseFragmentHost activity;

	public SavedReportsOpener(BaseFragmentHost fragment) {
		activity = fragment;
	}

	@Override
	public void onAction() {
		Intent showReports = new Intent(
				activity.getHostActivity(),
				((MoneyNavigator) activity.getHostActivity().appManifest).getReportsClass());
		showReports.putExtra("viewSavedReports", true);
		activity.startActivity(showReports);
	}
}
