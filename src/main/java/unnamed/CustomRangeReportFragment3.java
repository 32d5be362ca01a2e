/*
 * Makes a pie chart report follow the period stored in rangeFragment when one is set, and
 * otherwise the dates it is given.
 */
package unnamed;

import com.vj.bills.ui.reports.custom.CustomRangeFragment;
import com.vj.cats.common.CustomRange;

public class CustomRangeReportFragment3 extends PieChartReportFrag implements
		CustomRangeFragment.OnRangeSelectedListener {
	@Override
	public void onRangeSelected(int fromDate, int toDate) {
		onRangeChanged(fromDate, toDate);
	}

	@Override
	public void onRangeChanged(int fromDate, int toDate) {
		final CustomRange cr = rangeFragment.getPeriod();
		// With no stored period, the incoming dates are saved as the custom range and used as they
		// are. With a stored period, its label is refreshed and its own dates replace the incoming
		// ones.
		if (cr == null) {
			rangeFragment.setCustomRange(fromDate, toDate);
			super.onRangeChanged(fromDate, toDate);
		} else {
			rangeFragment.updateLabel();
			super.onRangeChanged(cr.fromDate(), cr.toDate());
		}
	}

	@Override
	public int getRangeFrom() {
		// The range bounds resolve the same way: the stored period's dates when present, otherwise
		// the parent's.
		final CustomRange cr = rangeFragment.getPeriod();
		if (cr == null)
			return super.getRangeFrom();
		return cr.fromDate();
	}

	@Override
	public int getRangeTo() {
		final CustomRange cr = rangeFragment.getPeriod();
		if (cr == null)
			return super.getRangeTo();
		return cr.toDate();
	}

	@Override
	public void onResume() {
		super.onResume();
		showFragment(rangeFragment);
	}
}
