/*
 * Reports screen that pages with a ReportsPagerAdapter built around this activity.
 */
package com.vj.money.ux.reports;

import unnamed.AppComponent;
import unnamed.FragmentPagerAdapterBase;
import unnamed.ReportsActivity;
import unnamed.ReportsPagerAdapter;

public class TxsBillsReportsAndChartsActivity extends ReportsActivity {
	@Override
	public FragmentPagerAdapterBase createAdapter() {
		return new ReportsPagerAdapter(this);
	}

	@Override
	public int getReportTabIndex() {
		// The report tab is index 2 for upgraded installs and 1 otherwise.
		return ((AppComponent) this.component).isUpgraded() ? 2 : 1;
	}
}
