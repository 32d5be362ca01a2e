/*
 * Report page that draws a category pie chart for a date range, plus a totals list from a child
 * fragment. Range changes, refresh and the parent-category switch all end in loadPeriod.
 * loadPeriod reloads the totals fragment, starts the async chart load and sets the chart's centre
 * text from the range. Selecting a slice shows a snackbar whose action opens the bill list
 * filtered to that category, the current period and the chosen currency. pieHelper holds the
 * currency choice that buildFilter, refresh and onRangeChanged read.
 */
package unnamed;

import com.vj.moneya.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.vj.app.contract.Analytics;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.ui.frag.BillListTotalFrag;
import com.vj.cats.common.Period;

import java.util.ArrayList;

import javax.inject.Inject;

import org.joda.time.LocalDateTime;

public class PieChartReportFrag 
	extends AbstractRangeFragment
	implements OnChartValueSelectedListener, CurrencyFilterView.FilterChangeListener
{
	public BillCategoryPieChart chartController;
	public Switch parentSwitch;
	
	public PieChart pieChart;
	public TextView emptyText;
	public ListView listView;
	public TextView emptyListText;
	public LinearLayout chartLayout;

	@Inject public AppManifest settings;
	@Inject public Analytics analytics;
	@Inject public ValueHolder prefs;

	@Override
	public int getLayoutId() {
		return R.layout.bill_report_chart;
	}

	@Override
	public void refresh() {
		// Rebuilds the filter from the currency helper and reloads the current range.
		CalendarFilter filter = pieHelper.buildFilter();
		loadPeriod(getRangeFrom(), getRangeTo(), filter);
	}

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// Created before the switch listener is set, because that listener calls refresh, which
		// reads pieHelper.
		pieHelper = new CurrencyFilterView<PieChartReportFrag>(this, view, ViewIds.reportTextViewCurrency);

		parentSwitch = (Switch) view.findViewById(ViewIds.reportSwitchParentCategory);
		// When hidden, the switch is still read by loadPeriod and buildFilter in whatever checked
		// state it has.
		if (((AppSettings) prefs).isSubcategoriesEnabled()) {
			parentSwitch.setVisibility(View.VISIBLE);
			parentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					refresh();
				}
			});
		} else {
			parentSwitch.setVisibility(View.GONE);
		}

		pieChart = (PieChart) view.findViewById(ViewIds.rptLayoutPieChart);
		emptyText = (TextView) view.findViewById(ViewIds.rptTextViewEmpty);
		listView = (ListView) view.findViewById(ViewIds.rptListViewChart);

		emptyListText = (TextView) view.findViewById(ViewIds.rptTextEmptyListView);
		chartController = new BillCategoryPieChart(getHostActivity(),
				pieChart, emptyText, this, listView, emptyListText);
		chartLayout = (LinearLayout) view.findViewById(ViewIds.bill_report_chart_layout);

		return view;
	}
	
	@Override
	public void onValueSelected(Entry e, Highlight highlight) {
		// Chart entries must carry a TxNode as their data; anything else fails this cast.
		final TxNode node = (TxNode) e.getData();

		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				openBillList(node);
			}
		};

		// For example, 1234.5 becomes 1,234.50; the same text goes to the snackbar and to the
		// centre text.
		String amount = AmountUtils.format(e.getY(), "###,##0.00");
		AppUtils.showSnackbar(pieChart,	node.name + ": " + amount,
				getString(R.string.bills_view), listener);
		updateCenterText(node.name, amount);
	}

	public final void openBillList(TxNode node) {
		// Any failure is logged to analytics and Crashlytics instead of propagating, so a bad tap
		// leaves the report open.
		try {
			Activity activity = getActivity();
			Class cls = ((ScreenClassRegistry) settings).getBillReportListClass();
			Intent intent = new Intent(activity, cls);
			
			int position = getPosition();

            Period period = getHostActivity().getPeriod();
			// Only a custom period sends explicit from and to dates; other periods pass only the
			// pager position.
			if (period == Period.CUSTOM) {
				LocalDateTime dateFrom = DateUtils.fromCompactInt(getRangeFrom());
				LocalDateTime dateTo = DateUtils.fromCompactInt(getRangeTo());
				DateTimeRange range = new DateTimeRange(dateFrom, dateTo);
				intent.putExtra("customPeriodRange", range);
			}
			
			intent.putExtra("viewPagerPosition", position);

			CalendarFilter filter = buildFilter(node);
			
			intent.putExtra("billsFilter", filter);
			intent.putExtra("type", getFilterListener().getItemType());	
			startActivity(intent);
			
			((AnalyticsTracker) analytics).track(Analytics.Category.UI, Analytics.Action.Open, Analytics.Label.Category);
		} catch (Exception ex) {
			((AnalyticsTracker) analytics).logError("BillReport Cat Select", ex);

			try {
				Crashlytics.logException(ex);
			} catch (Throwable ignored) {
			}
		}
	}

	public CurrencyFilterView<PieChartReportFrag> pieHelper;
	
	/**
	 * With text, the label is the payable or receivable total and categoryName stays the heading.
	 * With null text, the passed name becomes the label and the heading becomes the type's
	 * category title.
	 */
	public final void updateCenterText(String categoryName, String text) {
		String label;
		if (getFilterListener().getItemType() == AbstractItem.Type.PAY_WITHDRAW) {
			if (text != null) {
                label = getString(R.string.bill_rpt_total_payable, text);
            } else {
                label = categoryName;
                categoryName = getString(R.string.bill_rpt_type_cat_payable);
            }
		} else {
			if (text != null) {
                label = getString(R.string.bill_rpt_total_receivable, text);
            } else {
                label = categoryName;
                categoryName = getString(R.string.bill_rpt_type_cat_receivable);
            }
		}
		
		CharSequence centerText = chartController.buildHeaderText(categoryName, label);
		pieChart.setCenterText(centerText);
	}
	
	public void loadPeriod(int dateFrom, int dateTo, CalendarFilter filter) {
		BillListTotalFrag fragment = findFragment(ViewIds.fragment_bill_list_total, BillListTotalFrag.class);   //fragment_bill_list_total
		fragment.loadBills(filter, getFilterListener().getItemType(), null, dateFrom, dateTo);
		double total = fragment.total;
		
		boolean queryParentChild = parentSwitch.isChecked();
		chartController.loadChartAsync(dateFrom, dateTo, filter, getFilterListener().getItemType(), queryParentChild);
		
		// A dateFrom below 1 leaves the centre text unchanged.
		if (dateFrom >= 1) {
			String label;
			// Three label forms, checked in order: a single day when both ends match; the
			// from-date in the beyond template when dateTo is below 1 and dateFrom above 1;
			// otherwise a from-to range.
			if (dateFrom == dateTo) {
				label = DateUtils.formatWeekdayDayMonth(DateUtils.fromCompactInt(dateFrom));
			} else 
			if (dateTo < 1 && dateFrom > 1) {
				label = DateUtils.formatWeekdayDayMonth(DateUtils.fromCompactInt(dateFrom));
				String template = getString(R.string.bill_rpt_date_beyond, label);
				label = template;
			} else {
				String from = DateUtils.formatDayMonth(DateUtils.fromCompactInt(dateFrom));
				String to = DateUtils.format(DateUtils.fromCompactInt(dateTo), DateUtils.shortDate);
				label = getString(R.string.period_rangeweek2, from, to);
			}

			// Null text selects the form of updateCenterText in which the passed name becomes the
			// label.
			String totalText = null;
			updateCenterText(label, totalText);
		}
	}

	@Override
	public void onRangeChanged(int dateFrom, int dateTo) {
		// Refreshes the currency helper for the new range first, because the filter choice below
		// reads its selection.
		pieHelper.loadBills(dateFrom, dateTo);
		CalendarFilter filter1;
		// Index -1 means no currency is chosen, so the listener's filter is used as it is.
		if (pieHelper.selectedIndex == -1) {
			filter1 = getFilterListener().provideFilter();
		} else filter1 = pieHelper.buildFilter();

		loadPeriod(dateFrom, dateTo, filter1);
	}
	
	public CalendarFilter buildFilter(TxNode node) {
		// Works on a copy so the provided filter is left as it is; includeUnlisted is forced on
		// and the account list is always replaced.
		CalendarFilter filter = getFilterListener().provideFilter().copy();
		filter.includeUnlisted = true;
		filter.accountIds = new ArrayList<Long>();
		
		// A null node leaves the account list empty. With the switch on, the node's sub-category
		// ids plus the node id are used; otherwise the node id alone.
		if (node != null) {
			if (parentSwitch.isChecked()) {
				filter.accountIds = presenter.getSessionModule().getSubCategoryIds(node.id);
				filter.accountIds.add(node.id);
			} else {
				filter.accountIds.add(node.id);
			}
		}
		
		// A chosen currency limits payeeIds to that one id.
		if (pieHelper.selectedIndex > -1) {
			filter.payeeIds = new ArrayList<Long>();
			filter.payeeIds.add(pieHelper.getSelectedCurrency().id);
		}
		return filter;
	}

	@Override
	public void onNothingSelected() {
	}
}
