/*
 * Line-chart trends screen for transactions, with a BillLineReportFragment and the
 * ComparisonPeriod4Line period choices. The both-types view gets a trend icon and a
 * both-expense-and-income label. Clicks on the three type buttons set a type, refresh the
 * highlight and pass the type to the chart fragment. BalanceLineChartActivity extends this screen
 * and overrides its fragment, setup, button refresh and click handling.
 */
package com.vj.money.ux.reports;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.ui.reports.BillPeriodWiseChartActivity;
import com.vj.cats.common.ComparisonPeriod4Line;
import com.vj.moneya.R;

import unnamed.BillLineReportFragment;
import unnamed.CalendarFilter;
import unnamed.PeriodOption;
import unnamed.FilterCriteria;
import unnamed.ReportBarChartFragment;

public class TxPeriodWiseLineActivity extends BillPeriodWiseChartActivity {
	// View with ALL
	public TextView bothTypesText;

	@Override
	public ReportBarChartFragment attachChartFragment() {
		BillLineReportFragment f = new BillLineReportFragment();
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.add(R.id.bill_report_bar_frag, f);
		trans.commit();
		return f;
	}

	@Override
	public PeriodOption[] getPeriodValues() {
		return ComparisonPeriod4Line.values();
	}

	@Override
	public void setupPeriodTypes() {
		super.setupPeriodTypes();
		bothTypesText = findView(R.id.bill_report_period_type_both, bothTypesText);
		// Icon on the start side only; zeros mean no drawable on the other three sides.
		bothTypesText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vector_trends_up, 0, 0, 0);
		bothTypesText.setText(getString(R.string.both_expense_income));
		payableButton.setText(getString(R.string.expense));
		receivableButton.setText(getString(R.string.income));
	}

	@Override
	public void updateTypeButtons() {
		// RECEIVE_DEPOSIT highlights the receivable button, PAY_WITHDRAW the payable button, and
		// null or any other type the both-types view.
		if (type == AbstractItem.Type.RECEIVE_DEPOSIT) {
			selectButtons(this.receivableButton, new TextView[] { this.payableButton, bothTypesText });
		} else if (type == AbstractItem.Type.PAY_WITHDRAW) {
			selectButtons(this.payableButton, new TextView[] { this.receivableButton, bothTypesText });
		} else {
			selectButtons(bothTypesText, new TextView[] { this.receivableButton, this.payableButton });
		}
	}

	@Override
	public void onClick(View v) {
		if (bothTypesText == v) {
			type = AbstractItem.Type.PAY_WITHDRAW;
		} else if (this.payableButton == v) {
			type = AbstractItem.Type.RECEIVE_DEPOSIT;
		} else if (this.receivableButton == v) {
			type = null;
		} else {
			super.onClick(v);
			return;
		}
		updateTypeButtons();
		chartFragment.setType(type);
	}

	/**
	 * Filter results are ignored on this screen.
	 */
	@Override
	public void onFilterApplied(CalendarFilter f, AbstractItem.Type type) {
	}

	@Override
	public FilterCriteria provideFilter() {
		if (filter == null) {
			filter = new FilterCriteria();
		}
		// Unlike the bar version, allTypes is left as it is.
		return (FilterCriteria) filter;
	}

	@Override
	public int getTitleResId2() {
		return R.string.tx_rpt_trends_screen_title;
	}
}
