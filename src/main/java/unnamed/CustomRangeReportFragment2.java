/*
 * Runs a report over a date range that a custom range picker can override. Once the picker holds a
 * period, that period's from and to dates are used both in onRangeChanged and in getRangeFrom and
 * getRangeTo. Until then, the inherited range applies and incoming dates are stored in the picker.
 * onResume makes the picker fragment visible.
 */
package unnamed;

import com.vj.bills.ui.reports.custom.CustomRangeFragment;
import com.vj.cats.common.CustomRange;

public class CustomRangeReportFragment2 extends TxReportFragment
		implements CustomRangeFragment.OnRangeSelectedListener {

	@Override
	public void onRangeSelected(int start, int end) {
		onRangeChanged(start, end);
	}

	@Override
	public void onRangeChanged(int startDate, int endDate) {

		CustomRangeFragment trendFrag = rangeFragment;
		CustomRange range = trendFrag.getPeriod();
		// With no period yet, the picker is seeded with the incoming dates. Once a period is set,
		// the incoming dates are ignored and only its label is refreshed.
		if (range == null) {

			trendFrag.setCustomRange(startDate, endDate);
			super.onRangeChanged(startDate, endDate);

		} else {

			trendFrag.updateLabel();
			super.onRangeChanged(range.fromDate(), range.toDate());
		}
	}

	@Override
	public int getRangeFrom() {
		CustomRange range = rangeFragment.getPeriod();
		if (range == null) {
			return super.getRangeFrom();
		} else {
			return range.fromDate();
		}
	}

	@Override
	public int getRangeTo() {
		CustomRange range = rangeFragment.getPeriod();
		if (range == null) {
			return super.getRangeTo();
		} else {
			return range.toDate();
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		CustomRangeFragment trendFrag = rangeFragment;
		showFragment(trendFrag);
	}
}
