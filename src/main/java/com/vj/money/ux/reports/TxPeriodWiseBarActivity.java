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
	public ReportBarChartFragment createChartFragment() {
		BarChartReportFragment f = new BarChartReportFragment();
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.add(R.id.bill_report_bar_frag, f);
		trans.commit();
		return f;
	}

	@Override
	public void initViews() {
		super.initViews();
		bothTypesText = findViewTyped(R.id.bill_report_period_type_both, bothTypesText);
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
		// The highlight is refreshed before the chart receives the new type.
		updateSelection();
		chartFragment.setType(selectedType);
	}

	@Override
	public void onFilterChanged(CalendarFilter f, AbstractItem.Type type) {
	}

	@Override
	public FilterCriteria createDrawerConfig() {
		// Created lazily and reused afterwards. allTypes is forced true on every call.
		if (filterConfig == null) {
			filterConfig = new FilterCriteria();
		}
		FilterCriteria sf = (FilterCriteria) filterConfig;
		sf.allTypes = true;
		return sf;
	}

}
