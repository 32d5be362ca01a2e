/*
 * Shows bills per period as a stacked bar chart. Tapping a bar part shows a snackbar with that
 * part's amount and the bar total, and its action opens the matching bill list. periodRanges,
 * chartConfig and billType are set from outside. setType creates the PeriodBarEntryProvider on
 * first use and loads it with the ranges, the current currency filter and the type; refresh
 * reloads through that same provider. refreshChart asks the CurrencyFilterView to load bills from
 * the first range's start to the last range's end.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Intent;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.vj.bills.db.data.AbstractItem;

import javax.inject.Inject;

public class ReportBarChartFragment extends BaseFragment implements
		OnChartValueSelectedListener, CurrencyFilterView.FilterChangeListener {

	public BarChart chart;
	@Inject
	public AppManifest routerProvider;

	/**
	 * openTxsForEntry uses a bar's x value as an index into this array.
	 */
	public DateTimeRange[] periodRanges;
	public PeriodOption chartConfig;
	public AbstractItem.Type billType;
	public PeriodBarEntryProvider chartRenderer;

	public CurrencyFilterView<?> summaryHelper;

	// data getters
	public CalendarFilter currentFilter() {
		return summaryHelper.buildFilter();
	}

	public DateTimeRange rangeBounds() {
		// Needs at least one range. With a single range, the result spans exactly that range.
		return new DateTimeRange(periodRanges[0].from,
				periodRanges[periodRanges.length - 1].to);
	}

	@Override
	public void initViews() {
		summaryHelper = createSummaryHelper();
		chart = (BarChart) rootView.findViewById(ViewIds.rptLayoutBarChart);
	}

	public CurrencyFilterView<?> createSummaryHelper() {
		return new CurrencyFilterView<>(this, rootView,
				ViewIds.reportTextViewCurrency);
	}

	@Override
	public int getLayoutId() {
		return R.layout.bill_report_bar;
	}

	public void refreshChart() {
		DateTimeRange bounds = rangeBounds();
		int from = DateUtils.toCompactInt(bounds.from);
		int to = DateUtils.toCompactInt(bounds.to);
		summaryHelper.loadBills(from, to);
	}

	public final void reload() {
		refreshChart();
		// Reloads bills for the full span first, then redraws with the current type.
		setType(billType);
	}

	@Override
	public void refresh() {
		// Assumes setType has already run, because chartRenderer is only created there.
		CalendarFilter filter = currentFilter();
		chartRenderer.loadData(periodRanges, filter, billType);
	}

	public void setType(AbstractItem.Type type) {
		this.billType = type;

		// The renderer is created once and reused, so chartConfig and chart must be set before the
		// first setType call.
		if (chartRenderer == null) {
			chartRenderer = new PeriodBarEntryProvider(getHostActivity(),
					this.chartConfig, chart, this);
		}
		chartRenderer.loadData(periodRanges, currentFilter(), billType);
	}

	@Override
	public void onValueSelected(Entry e, final Highlight highlight) {
		final BarEntry barEntry = (BarEntry) e;
		float[] values = barEntry.getYVals();// paid, overdue, unpaid
		// Expects exactly three stacked values. Example: values 10, 5 and 2 with stack index 1
		// give Overdue: 5.0, then a total of 17 formatted with ###,##0.00.
		float total = values[0] + values[1] + values[2];

		// text for the selected stack part
		int stackIndex = highlight.getStackIndex();
		String selected;
		if (stackIndex == 0) {
			selected = "Paid: " + values[stackIndex] + ", ";
		} else if (stackIndex == 1) {
			selected = "Overdue: " + values[stackIndex] + ", ";
		} else if (stackIndex == 2) {
			selected = "Unpaid: " + values[stackIndex] + ", ";
		} else {
			// Any other index shows only the total.
			selected = "";
		}

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onEntryTapped(ReportBarChartFragment.this, barEntry, highlight);
			}

		};

		String totalText = AmountUtils.format(total, "###,##0.00");
		AppUtils.showSnackbar(chart, selected + "Total: " + totalText,
				getString(R.string.bills_view), listener);
	}

	@Override
	public void onNothingSelected() {
	}

	/**
	 * Static bridge used by the snackbar action. The highlight is not used.
	 */
	public static void onEntryTapped(ReportBarChartFragment reportBarChartFragment, BarEntry tapped,
			Highlight h) {
		reportBarChartFragment.openTxsForEntry(tapped);
	}

	/**
	 * Opens the bill report list for the tapped period.
	 * 
	 * @param tapped
	 */
	public final void openTxsForEntry(BarEntry tapped) {
		try {
			// routerProvider must be a ScreenClassRegistry. If this cast fails it is only logged,
			// like any other error here.
			Class clazz = ((ScreenClassRegistry) routerProvider).getBillReportListClass();
			Intent intent = new Intent(getActivity(), clazz);
			// The bar's x value is truncated to an int and used as the period index. For example,
			// x 2.0 sends periodRanges[2].
			intent.putExtra("customPeriodRange",
					periodRanges[((Float) tapped.getX()).intValue()]);
			intent.putExtra("billsFilter", currentFilter());
			intent.putExtra("type", billType);
			this.startActivity(intent);
		} catch (Exception e) {
			try {
				Crashlytics.logException(e);
			} catch (Throwable t) {
			}
		}
	}
}
