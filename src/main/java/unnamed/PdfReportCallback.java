/*
 * Saves a report view as a PDF. createPdf resolves the reports storage directory and shows a name
 * prompt. When the user confirms, onConfirm writes <name>.pdf there behind a progress message,
 * then shows a success dialog whose view-reports action goes through PdfReportClickListener. A
 * save analytics event is tracked after each confirm that passes the name check.
 */
package unnamed;

import com.vj.moneya.R;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.vj.bills.common.Location;
import com.vj.app.contract.Analytics;

import java.io.File;
import java.io.IOException;

import roboguice.RoboGuice;

public final class PdfReportCallback implements TextInputDialog.Listener {

	/**
	 * Despite its name, this holds the reports directory; onConfirm builds the actual file inside
	 * it.
	 */
	public final File reportFile;
	public final BaseTabActivity activity;
	public final View reportView;
	public final ReportCallback reportFragment;

	public PdfReportCallback(File file, BaseTabActivity baseTabActivity, View view, ReportCallback reportFragment) {
		this.reportFile = file;
		activity = baseTabActivity;
		reportView = view;
		this.reportFragment = reportFragment;
	}

	/**
	 * Asks for a report name, then writes the view to <storage>/reports/<name>.pdf; the success
	 * dialog's "view reports" button runs the callback.
	 */
	public static void createPdf(BaseTabActivity activity, View view, String defaultName, ReportCallback callback) {
		File dir;
		try {
			// If the directory cannot be obtained, an error message is shown and no name prompt
			// appears.
			dir = AppUtils.getStorageDir(activity, Location.REPORTS, -1);
		} catch (IOException e) {
			AppUtils.showMessage(activity, activity.getString(R.string.rpt_pdf_generate_error),
					activity.getString(R.string.error));
			return;
		}
		new TextInputDialog(activity, R.string.rpt_e_pdf_name_title, R.string.rpt_e_pdf_name_message, defaultName,
				new PdfReportCallback(dir, activity, view, callback)).show();
	}

	@Override
	public void onConfirm(String str) {
		final File file = new File(reportFile, TextBuilders.concat(str, ".pdf"));
		// A name that is already taken is refused with a toast, returning before the export and
		// the analytics event.
		if (file.exists()) {
			AppUtils.showToast(activity, activity.getString(R.string.rpt_pdf_name_already_exists), 0);
			return;
		}
		try {
			activity.getLoader().showMessage(R.string.rpt_pdf_generating_progress);
			AppUtils.exportPdf(activity, reportView, file);
			// The loader is closed here on success and again in the IOException handler.
			activity.getLoader().close();
			AppUtils.showConfirmDialog(activity, new PdfReportClickListener(reportFragment, activity),
					activity.getString(R.string.rpt_pdf_success_info_file, file.getName()),
					activity.getString(R.string.rpt_pdf_success_view_reports), activity.getString(R.string.cancel),
					activity.getString(R.string.rpt_pdf_success_title));
		} catch (IOException ex) {
			activity.getLoader().close();
			AppUtils.showMessage(activity, activity.getString(R.string.rpt_pdf_generate_error),
					activity.getString(R.string.error));
			try {
				Crashlytics.logException(ex);
			} catch (Throwable ignored) {
			}
		}

		// Reached after both a successful export and an IOException.
		Analytics analytics = RoboGuice.getInjector(activity).getInstance(Analytics.class);
		((AnalyticsTracker) analytics).track(Analytics.Category.Screen, Analytics.Action.Save,
				Analytics.Label.PDFReport);
	}

	@Override
	public void onCancel() {
		// Nothing
	}

}
