/*
 * Fills one dashboard card view per constant for a yyyyMMdd range and a currency. populateData
 * sets the title, clears any old click listener, then loads data by card. The two summary cards
 * sum amounts through the transaction or bill DAO and pass them to showSummary. The two pie cards
 * pass an account filter to CategoryPieLoader, and TxsSummary uses the same txFilter.
 */
package com.vj.money.ux.dashboard;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.vj.bills.db.data.AbstractItem;
import com.vj.moneya.R;

import java.util.ArrayList;

import unnamed.AppComponent2;
import unnamed.AppUtils;
import unnamed.BaseTabActivity;
import unnamed.CalendarFilter;
import unnamed.CategoryPieLoader;
import unnamed.DateUtils;
import unnamed.FilterCriteria;
import unnamed.RowBinder;
import unnamed.TabSelectionClickListener;

/**
 * The cards of the money dashboard. Each card shows the page's range (yyyyMMdd start and end) for
 * one currency: the transaction totals, the expense and income pies by category, and the bill
 * totals (a tap on the bills card offers the bill list of the range).
 */
public enum MoneyBillDashboardCard implements RowBinder {
    /**
     * TxsSummary and BillsCard share the summary layout, and the two pie cards share the chart
     * layout. Each layout must therefore hold every view id its cards look up.
     */
    TxsSummary(R.layout.dashboard_card_summary, R.string.tx_list_title),
    PlotChartByExpenses(R.layout.dashboard_card_chart, R.string.tx_rpt_type_cat_expense),
    PlotChartByIncome(R.layout.dashboard_card_chart, R.string.tx_rpt_type_cat_income),
    BillsCard(R.layout.dashboard_card_summary, R.string.bills);

    public final int layoutResId;
    public final int titleResId;

    MoneyBillDashboardCard(int layoutResId, int titleResId) {
        this.layoutResId = layoutResId;
        this.titleResId = titleResId;
    }

    @Override
    public int getLayoutForItem() {
        return layoutResId;
    }

    /**
     * The view type is the layout id, so two cards with the same layout report the same type.
     */
    @Override
    public int getItemViewType() {
        return layoutResId;
    }

    @Override
    public void populateData(BaseTabActivity host, int start, int end, long currencyId, View view) {
        ((TextView) view.findViewById(R.id.dashboard_card_title)).setText(titleResId);
        AppComponent2 component = host.getComponent();
        // Cleared on every bind, so a view that last showed BillsCard keeps no listener when it is
        // bound to another card. Only BillsCard sets one again.
        view.setOnClickListener(null);
        switch (this) {
            case TxsSummary: {
                FilterCriteria filter = txFilter(component, currencyId);
                // Amounts are taken as magnitudes here, and showSummary applies the signs.
                double expense = Math.abs(component.getTransactionDao().sumByFilter(AbstractItem.Type.PAY_WITHDRAW, filter, start, end));
                double income = Math.abs(component.getTransactionDao().sumByFilter(AbstractItem.Type.RECEIVE_DEPOSIT, filter, start, end));
                showSummary(host, view, start, end, R.string.expense, expense, R.string.income, income);
                break;
            }
            case BillsCard: {
                CalendarFilter filter = new CalendarFilter();
                filter.payeeIds = new ArrayList<>();
                filter.payeeIds.add(currencyId);
                double payable = Math.abs(component.getBillDao().sumAmounts(filter, AbstractItem.Type.PAY_WITHDRAW, null, start, end));
                double receivable = Math.abs(component.getBillDao().sumAmounts(filter, AbstractItem.Type.RECEIVE_DEPOSIT, null, start, end));
                showSummary(host, view, start, end, R.string.payable, payable, R.string.receivable, receivable);
                view.setOnClickListener(new TabSelectionClickListener(this, host, start, end, view));
                break;
            }
            default: {
                PieChart chart = (PieChart) view.findViewById(R.id.dashboard_card_content_chart);
                TextView empty = (TextView) view.findViewById(R.id.dashboard_card_content_text);
                ListView legend = (ListView) view.findViewById(R.id.dashboard_card_content);
                CategoryPieLoader loader = new CategoryPieLoader(host, chart, empty, null, legend, empty);
                // Only PlotChartByExpenses and PlotChartByIncome reach this branch, so any card
                // other than expenses means income.
                AbstractItem.Type type = this == PlotChartByExpenses ? AbstractItem.Type.PAY_WITHDRAW
                        : AbstractItem.Type.RECEIVE_DEPOSIT;
                loader.loadChartAsync(start, end, txFilter(component, currencyId), type, true);
                break;
            }
        }
    }

    private static FilterCriteria txFilter(AppComponent2 component, long currencyId) {
        FilterCriteria filter = new FilterCriteria();
        // Restricts transactions to the accounts that getAccountIds returns for the currency and
        // the component's account id.
        filter.accountIds = component.getAccountDao().getAccountIds(currencyId, component.getAccountId());
        return filter;
    }

    private static void showSummary(BaseTabActivity host, View view, int start, int end,
                                    int outLabel, double out, int inLabel, double in) {
        // A one-day range (start == end) shows a single date. Otherwise the text reads "start -
        // end".
        String period = start == end ? DateUtils.formatShortDate(DateUtils.fromCompactInt(start))
                : DateUtils.formatShortDate(DateUtils.fromCompactInt(start)) + " - "
                + DateUtils.formatShortDate(DateUtils.fromCompactInt(end));
        ((TextView) view.findViewById(R.id.dashboard_summary_period)).setText(period);
        ((TextView) view.findViewById(R.id.dashboard_summary_payable_label)).setText(outLabel);
        ((TextView) view.findViewById(R.id.dashboard_summary_receivable_label)).setText(inLabel);
        // The outgoing amount is shown negated, and the total is in minus out. For example, out
        // 120 and in 200 show -120 and 200, with a total of 80.
        AppUtils.setAmountText((TextView) view.findViewById(R.id.dashboard_summary_payable), -out, null);
        AppUtils.setAmountText((TextView) view.findViewById(R.id.dashboard_summary_receivable), in, null);
        AppUtils.setAmountText((TextView) view.findViewById(R.id.dashboard_summary_total), in - out, null);
    }
}
