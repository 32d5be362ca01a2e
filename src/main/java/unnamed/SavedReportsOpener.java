package unnamed;

import android.content.Intent;

public class SavedReportsOpener implements ActionCallback {
	public final PieChartReportFrag activity;

	public SavedReportsOpener(PieChartReportFrag fragment) {
		activity = fragment;
	}

	@Override
	public void openSavedReports() {
		// Opens the reports class with the boolean extra viewSavedReports set to true. The key
		// must match what that screen reads.
		Intent showReports = new Intent(
				PieChartReportFrag.getHostActivity(activity),
				((MoneyNavigator)activity.settings).getReportsClass());
		showReports.putExtra("viewSavedReports", true);
		activity.startActivity(showReports);
	}
}
