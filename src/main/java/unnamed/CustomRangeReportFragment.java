/*
 * A transaction list report whose date bounds come from the period held by the inherited
 * rangeFragment. The factories store either a period ordinal or the hide and show-all flags in the
 * arguments. onCreateView reads them back, seeds the period and sets the flags that onResume and
 * onRangeChanged consult. A range picked in CustomRangeFragment arrives through onRangeSelected
 * and ends in onRangeChanged. That method ignores the dates passed in and sends the parent the
 * current period's bounds, or -1 and -1 when showAllRows is set.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vj.bills.ui.reports.custom.CustomRangeFragment;
import com.vj.cats.common.CustomRange;

public class CustomRangeReportFragment extends TxListMainFragment implements CustomRangeFragment.OnRangeSelectedListener
{
	/**
	 * Reads the shared counter and then decrements it, once at class initialization, so this id
	 * differs from any other taken from the same counter.
	 */
	public static final int fragmentId = AdapterLoaderCallbacks.loaderId--;
	public static String hideRangeKey = "hideRange", showAllRowsKey = "showallrows";
	public boolean hideRange, showAllRows;

	public static CustomRangeReportFragment newInstance(CustomRange selectedPeriod)
	{
		CustomRangeReportFragment f = new CustomRangeReportFragment();
		Bundle args = new Bundle();
		if (selectedPeriod != null)
			args.putInt("selectedPeriod", selectedPeriod.ordinal());
		f.setArguments(args);
		return f;
	}

	public static CustomRangeReportFragment newInstanceWithHide(boolean hide)
	{
		CustomRangeReportFragment f = new CustomRangeReportFragment();
		Bundle args = new Bundle();
		args.putBoolean(hideRangeKey, hide);
		args.putBoolean(showAllRowsKey, true);
		f.setArguments(args);
		return f;
	}

	@Override public void onRangeChanged(int fromDate, int toDate)
	{
		if (showAllRows) {
			super.onRangeChanged(-1, -1);
			return;
		}
		CustomRange range = rangeFragment.getPeriod();
		// With no period selected, this falls back to THIS_MONTH, the same default onCreateView
		// uses.
		if (range == null)
			range = CustomRange.THIS_MONTH;
		rangeFragment.updateLabel();
		super.onRangeChanged(range.fromDate(), range.toDate());
	}

	@Override public int getRangeFrom()
	{
		CustomRange range = rangeFragment.getPeriod();
		if (range == null)
			return super.getRangeFrom();
		return range.fromDate();
	}

	@Override public int getRangeTo()
	{
		CustomRange range = rangeFragment.getPeriod();
		if (range == null)
			return super.getRangeTo();
		return range.toDate();
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		CustomRange initialRange = CustomRange.THIS_MONTH;
		try {
			// With no stored period getInt gives -1, and values()[-1] throws, so the catch leaves
			// THIS_MONTH in place. An out-of-range ordinal ends the same way.
			int initialPeriod = getArguments().getInt("selectedPeriod", -1);
			initialRange = CustomRange.values()[initialPeriod];
		} catch(Exception x) {
		}
		rangeFragment.setPeriod(initialRange);
		hideRange = getArguments().getBoolean(hideRangeKey, false);
		showAllRows = getArguments().getBoolean(showAllRowsKey, false);
		return view;
	}

	@Override public void onResume()
	{
		super.onResume();
		if (hideRange)
			hideFragment(rangeFragment);
		else
			showFragment(rangeFragment);
	}

	@Override public int computeLoaderId()
	{
		return fragmentId;
	}

	@Override public void onRangeSelected(final int fromDate, final int toDate)
	{
		onRangeChanged(fromDate, toDate);
	}
}
