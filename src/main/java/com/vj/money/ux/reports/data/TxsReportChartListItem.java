/*
 * Describes each row of the transactions report list and opens its report on a tap. The ChartItem
 * accessors return the constructor arguments unchanged. onClicked chooses the activity and its
 * extras by constant, then starts it from the host activity.
 */
package com.vj.money.ux.reports.data;

import android.content.Context;
import android.content.Intent;

import com.vj.bills.db.data.AbstractItem;
import com.vj.cats.common.ComparisonPeriod4Bar;
import com.vj.cats.common.ComparisonPeriod4Line;
import com.vj.money.ux.reports.BalanceLineChartActivity;
import com.vj.money.ux.reports.TxCategoryWisePiePagerActivity;
import com.vj.money.ux.reports.TxPeriodWiseBarActivity;
import com.vj.money.ux.reports.TxPeriodWiseLineActivity;
import com.vj.moneya.R;

import unnamed.BaseTabActivity;
import unnamed.ChartItem;

/**
 * The rows of the "Transactions" chart list; a tap opens the report with the extras it reads.
 */
public enum TxsReportChartListItem implements ChartItem {
    /**
     * Arguments are label, info text, icon and icon background color. Expense and income share the
     * same info text and icon.
     */
    EXPENSE_BY_CATEGORY(R.string.tx_rpt_type_cat_expense, R.string.rpt_e_info_tx_category, R.drawable.ic_vector_cats, R.color.expense_payable),
    INCOME_BY_CATEGORY(R.string.tx_rpt_type_cat_income, R.string.rpt_e_info_tx_category, R.drawable.ic_vector_cats, R.color.income_receivable),
    /**
     * The label string is the one the bill comparison row uses.
     */
    PERIOD_COMPARISON(R.string.bill_rpt_comparison_title, R.string.rpt_e_info_tx_comparison, R.drawable.ic_vector_barchart, R.color.d_DarkCyan),
    TRENDS(R.string.tx_rpt_trends_screen_title, R.string.rpt_e_info_tx_trends, R.drawable.ic_vector_trends_up, R.color.d_DarkSlateBlue),
    BALANCES(R.string.acct_rpt_balance_screen_title, R.string.rpt_e_info_tx_balances, R.drawable.ic_vector_bank, R.color.d_DarkGreen);

    public final int labelResId;
    public final int infoResId;
    public final int iconResId;
    public final int colorResId;

    TxsReportChartListItem(int labelResId, int infoResId, int iconResId, int colorResId) {
        this.labelResId = labelResId;
        this.infoResId = infoResId;
        this.iconResId = iconResId;
        this.colorResId = colorResId;
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(labelResId);
    }

    @Override
    public String getInfo(Context context) {
        return context.getString(infoResId);
    }

    @Override
    public int getIconResId() {
        return iconResId;
    }

    @Override
    public int getIconBackgroundColor() {
        return colorResId;
    }

    @Override
    public boolean shouldDisplayIcon() {
        return true;
    }

    @Override
    public void onClicked(BaseTabActivity activity) {
        Intent intent;
        // Each case assigns intent before startActivity. A constant named in no case, BALANCES
        // among them, opens the balance line chart.
        switch (this) {
            case EXPENSE_BY_CATEGORY:
            case INCOME_BY_CATEGORY:
                intent = new Intent(activity, TxCategoryWisePiePagerActivity.class);
                // Both category rows open the same pie pager, and this extra selects expenses
                // (PAY_WITHDRAW) or income (RECEIVE_DEPOSIT).
                intent.putExtra("type", this == EXPENSE_BY_CATEGORY
                        ? AbstractItem.Type.PAY_WITHDRAW : AbstractItem.Type.RECEIVE_DEPOSIT);
                break;
            case PERIOD_COMPARISON:
                intent = new Intent(activity, TxPeriodWiseBarActivity.class);
                // The comparison opens on expenses, with MONTY_WISE_6MONTHS as its bar period.
                intent.putExtra("TYPE.", AbstractItem.Type.PAY_WITHDRAW);
                intent.putExtra("comparisonPeriod", ComparisonPeriod4Bar.MONTY_WISE_6MONTHS);
                break;
            case TRENDS:
                intent = new Intent(activity, TxPeriodWiseLineActivity.class);
                // Trends get only a period, DAY_WISE_1MONTH, and no type extra.
                intent.putExtra("comparisonPeriod", ComparisonPeriod4Line.DAY_WISE_1MONTH);
                break;
            default:
                intent = new Intent(activity, BalanceLineChartActivity.class);
                // Balances get their own period constant, DAY_WISE_30DAYS, not the DAY_WISE_1MONTH
                // of the trends row.
                intent.putExtra("comparisonPeriod", ComparisonPeriod4Line.DAY_WISE_30DAYS);
                break;
        }
        activity.startActivity(intent);
    }
}
