/*
 * Turns the period comparison screen into a trend view: it uses BillLineChartFragment with the
 * ComparisonPeriod4Line options and adds a third type button labelled for both payable and
 * receivable. updateTypeButtons treats a null or any other type as the both state, and onClick
 * passes clicks that are not on a type button to the parent.
 */
package com.vj.bills.ui.reports;

import com.vj.moneya.R;
import android.view.View;
import android.widget.TextView;

import com.vj.bills.db.data.AbstractItem;
import com.vj.cats.common.ComparisonPeriod4Line;

import unnamed.BillLineChartFragment;
import unnamed.CalendarFilter;
import androidx.fragment.app.FragmentTransaction;
import unnamed.PeriodOption;
import unnamed.ReportBarChartFragment;
import unnamed.ViewIds;

public final class BillPeriodWiseLineActivity extends BillPeriodWiseChartActivity {
    public TextView bothButton;

    @Override
    public int getTitleResId2() {
        return R.string.bill_rpt_trends_title;
    }

    @Override
    public ReportBarChartFragment attachChartFragment() {
        // A new fragment is created on every call, with no tag lookup, and replaces whatever is in
        // the chart container.
        BillLineChartFragment lcf = new BillLineChartFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(ViewIds.bill_report_bar_frag, lcf);
        ft.commit();
        return lcf;

    }

    @Override
    public PeriodOption[] getPeriodValues() {
        return ComparisonPeriod4Line.values();
    }

    @Override
    public void setupPeriodTypes() {
        super.setupPeriodTypes();
        // Runs after super, so the payable and receivable buttons are already bound when they are
        // relabelled here; findView also makes this activity the listener for bothButton.
        bothButton = findView(ViewIds.bill_report_period_type_both, bothButton);
        bothButton.setText(getString(R.string.both_payable_receivable));
        bothButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vector_trends_up, 0, 0, 0);
        payableButton.setText(getString(R.string.payable));
        receivableButton.setText(getString(R.string.receivable));
    }

    @Override
    public void updateTypeButtons() {

        // Any type other than the two explicit ones, including null, shows bothButton and hides
        // the other two.
        if (type == AbstractItem.Type.RECEIVE_DEPOSIT) {

            selectButtons(receivableButton, payableButton, bothButton);
        } else if (type == AbstractItem.Type.PAY_WITHDRAW) {

            selectButtons(payableButton, receivableButton, bothButton);
        } else
            selectButtons(bothButton, receivableButton, payableButton);

    }

    @Override
    public CalendarFilter provideFilter() {
        if (filter == null)
            filter = new CalendarFilter();
        return filter;
    }

    @Override
    public void onClick(View src) {

        // Only the three type buttons are handled here; the period selector and the next and
        // previous buttons fall through to the parent.
        if (bothButton == src) {
            type = AbstractItem.Type.PAY_WITHDRAW;
            updateTypeButtons();
            chartFragment.setType(type);
        } else if (payableButton == src) {
            type = AbstractItem.Type.RECEIVE_DEPOSIT;
            updateTypeButtons();
            chartFragment.setType(type);
        } else if (receivableButton == src) {
            type = null;
            updateTypeButtons();
            chartFragment.setType(type);
        } else super.onClick(src);
    }

    @Override
    public void onFilterApplied(CalendarFilter calendarFilter, AbstractItem.Type status) {

    }
}
