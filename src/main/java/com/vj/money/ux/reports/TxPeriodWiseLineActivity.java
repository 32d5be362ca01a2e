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
import unnamed.ChartConfig;
import unnamed.FilterCriteria;
import unnamed.ReportBarChartFragment;

public class TxPeriodWiseLineActivity extends BillPeriodWiseChartActivity {
	// View with ALL
	public TextView bothTypesText;

	@Override
	public ReportBarChartFragment createChartFragment() {
		BillLineReportFragment f = new BillLineReportFragment();
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.add(R.id.bill_report_bar_frag, f);
		trans.commit();
		return f;
	}

	@Override
	public ChartConfig[] getPeriods() {
		return ComparisonPeriod4Line.values();
	}

	@Override
	public void initViews() {
		super.initViews();
		bothTypesText = findViewTyped(R.id.bill_report_period_type_both, bothTypesText);
		// Only this screen adds a trends icon to the combined option.
		bothTypesText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vector_trends_up, 0, 0, 0);
		bothTypesText.setText(getString(R.string.both_expense_income));
		payTypeText.setText(getString(R.string.expense));
		receiveTypeText.setText(getString(R.string.income));
	}

	@Override
	public void updateSelection() {
		// A null type highlights the combined option.
		if (selectedType == AbstractItem.Type.RECEIVE_DEPOSIT) {
			highlight(this.receiveTypeText, new TextView[] { this.payTypeText, bothTypesText });
		} else if (selectedType == AbstractItem.Type.PAY_WITHDRAW) {
			highlight(this.payTypeText, new TextView[] { this.receiveTypeText, bothTypesText });
		} else {
			highlight(bothTypesText, new TextView[] { this.receiveTypeText, this.payTypeText });
		}
	}

	@Override
	public void onClick(View v) {
		if (bothTypesText == v) {
			selectedType = AbstractItem.Type.PAY_WITHDRAW;
		} else if (this.payTypeText == v) {
			selectedType = AbstractItem.Type.RECEIVE_DEPOSIT;
		} else if (this.receiveTypeText == v) {
			selectedType = null;
		} else {
			// Clicks that are not type clicks return early, so the chart type is left unchanged.
			super.onClick(v);
			return;
		}
		updateSelection();
		chartFragment.setType(selectedType);
	}

	@Override
	public void onFilterChanged(CalendarFilter f, AbstractItem.Type type) {
	}

	@Override
	public FilterCriteria createDrawerConfig() {
		// Created lazily and reused. Unlike the bar screen, allTypes is not set here.
		if (filterConfig == null) {
			filterConfig = new FilterCriteria();
		}
		FilterCriteria sf = (FilterCriteria) filterConfig;
		return sf;
	}

	@Override
	public int getTitleRes() {
		return R.string.tx_rpt_trends_screen_title;
	}
}
