/*
 * Dialog click handler that runs the report callback's action and then records a PDF report screen
 * display through the analytics binding from the activity's injector; which button was pressed is
 * ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.vj.app.contract.Analytics;

import roboguice.RoboGuice;

public final class PdfReportClickListener implements DialogInterface.OnClickListener {
	
	public final ReportCallback controller;
	public final BaseTabActivity context;

	public PdfReportClickListener(ReportCallback controller, BaseTabActivity context){
		this.controller = controller;
		this.context = context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		controller.onAction();
		AnalyticsTracker instance = (AnalyticsTracker) RoboGuice.getInjector(context).getInstance(Analytics.class);
		instance.track(Analytics.Category.Screen, Analytics.Action.Display, Analytics.Label.PDFReport);
	}
};
