/*
 * Bar-chart version of the period-wise transaction chart, with expense, income and both-types
 * buttons. attachChartFragment adds a BarChartReportFragment to the chart container, and each
 * handled button click stores a type, re-highlights the buttons and passes the type to that
 * fragment. onFilterApplied does nothing, and the supplied filter always has allTypes set.
 */
package com.vj.money.ux.reports;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.ui.reports.BillPeriodWiseChartActivity;
import com.vj.moneya.R;

import unnamed.BarChartReportFragment;
import unnamed.CalendarFilter;
import unnamed.FilterCriteria;
import unnamed.ReportBarChartFragment;

public class TxPeriodWiseBarActivity extends BillPeriodWiseChartActivity {
	// View with ALL
	public TextView bothTypesText;

	@Override
	public ReportBarChartFragment attachChartFragment() {
		BarChartReportFragment f = new BarChartReportFragment();
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.add(R.id.bill_report_bar_frag, f);
		trans.commit();
		return f;
	}

	@Override
	public void setupPeriodTypes() {
		super.setupPeriodTypes();
		bothTypesText = findView(R.id.bill_report_period_type_both, bothTypesText);
		payableButton.setText(getString(R.string.expense));
		receivableButton.setText(getString(R.string.income));
	}

	@Override
	public void updateTypeButtons() {
		// RECEIVE_DEPOSIT highlights the income-labelled receivable button, PAY_WITHDRAW the
		// expense-labelled payable button, and any other value, null included, the both-types
		// view.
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
			// Views other than the three type buttons go to the base class and skip the refresh
			// below.
			super.onClick(v);
			return;
		}
		updateTypeButtons();
		chartFragment.setType(type);
	}

	@Override
	public void onFilterApplied(CalendarFilter f, AbstractItem.Type type) {
	}

	@Override
	public FilterCriteria provideFilter() {
		// Created on first use; allTypes is set again on every call.
		if (filter == null) {
			filter = new FilterCriteria();
		}
		FilterCriteria sf = (FilterCriteria) filter;
		sf.allTypes = true;
		return sf;
	}

}
