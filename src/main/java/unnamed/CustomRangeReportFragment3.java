package unnamed;

import com.vj.bills.ui.reports.custom.CustomRangeFragment;
import com.vj.cats.common.CustomRange;

public class CustomRangeReportFragment3 extends PieChartReportFrag implements
		CustomRangeFragment.OnRangeSelectedListener {
	@Override
	public void onRangeSelected(int fromDate, int toDate) {
		setRange(fromDate, toDate);
	}

	@Override
	public void setRange(int fromDate, int toDate) {
		// A pending range wins over the requested dates and is consumed once; otherwise the
		// requested range is saved and then applied.
		final CustomRange cr = rangeState.getPendingRange();
		if (cr == null) {
			rangeState.saveRange(fromDate, toDate);
			super.setRange(fromDate, toDate);
		} else {
			rangeState.clearPendingRange();
			super.setRange(cr.fromDate(), cr.toDate());
		}
	}

	@Override
	public int getFromDate() {
		final CustomRange cr = rangeState.getPendingRange();
		if (cr == null)
			return super.getFromDate();
		return cr.fromDate();
	}

	@Override
	public int getToDate() {
		final CustomRange cr = rangeState.getPendingRange();
		if (cr == null)
			return super.getToDate();
		return cr.toDate();
	}

	@Override
	public void onResume() {
		super.onResume();
		openBillList(rangeState);
	}
}
