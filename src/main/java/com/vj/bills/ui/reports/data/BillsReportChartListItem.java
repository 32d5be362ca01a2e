/*
 * Describes each row of the bills report list and turns a tap into a report screen. The list reads
 * label, info text, icon and icon color through the ChartItem accessors, which return the
 * constructor arguments unchanged. onClicked picks the activity and its extras by constant, then
 * starts it from the host activity.
 */
package com.vj.bills.ui.reports.data;

import android.content.Context;
import android.content.Intent;

import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.ui.reports.BillCategoryWiseChartActivity;
import com.vj.bills.ui.reports.BillPeriodWiseChartActivity;
import com.vj.bills.ui.reports.BillPeriodWiseLineActivity;
import com.vj.cats.common.ComparisonPeriod4Bar;
import com.vj.cats.common.ComparisonPeriod4Line;
import com.vj.moneya.R;

import unnamed.BaseTabActivity;
import unnamed.ChartItem;

/**
 * The rows of the "Bills" chart list; a tap opens the report with the extras it reads.
 */
public enum BillsReportChartListItem implements ChartItem {
    /**
     * Arguments are label, info text, icon and icon background color. The two category rows share
     * info text and icon, and differ only in label and color.
     */
    PAYABLE_BY_CATEGORY(R.string.bill_rpt_type_cat_payable, R.string.rpt_e_info_bill_category, R.drawable.ic_vector_cats, R.color.expense_payable),
    RECEIVABLE_BY_CATEGORY(R.string.bill_rpt_type_cat_receivable, R.string.rpt_e_info_bill_category, R.drawable.ic_vector_cats, R.color.income_receivable),
    PERIOD_COMPARISON(R.string.bill_rpt_comparison_title, R.string.rpt_e_info_bill_comparison, R.drawable.ic_vector_barchart, R.color.d_DarkCyan),
    TRENDS(R.string.bill_rpt_trends_title, R.string.rpt_e_info_bill_trends, R.drawable.ic_vector_trends_up, R.color.d_DarkSlateBlue);

    public final int labelResId;
    public final int infoResId;
    public final int iconResId;
    public final int colorResId;

    BillsReportChartListItem(int labelResId, int infoResId, int iconResId, int colorResId) {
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
        // Each case assigns intent, so it is always set before startActivity. Any constant not
        // named in a case, TRENDS among them, opens the line chart.
        Intent intent;
        switch (this) {
            case PAYABLE_BY_CATEGORY:
            case RECEIVABLE_BY_CATEGORY:
                intent = new Intent(activity, BillCategoryWiseChartActivity.class);
                // Both category rows open the same activity, and this extra tells it payables
                // (PAY_WITHDRAW) from receivables (RECEIVE_DEPOSIT).
                intent.putExtra("type", this == PAYABLE_BY_CATEGORY
                        ? AbstractItem.Type.PAY_WITHDRAW : AbstractItem.Type.RECEIVE_DEPOSIT);
                break;
            case PERIOD_COMPARISON:
                intent = new Intent(activity, BillPeriodWiseChartActivity.class);
                // The comparison opens on payables, with MONTY_WISE_6MONTHS as its bar period.
                intent.putExtra("TYPE.", AbstractItem.Type.PAY_WITHDRAW);
                intent.putExtra("comparisonPeriod", ComparisonPeriod4Bar.MONTY_WISE_6MONTHS);
                break;
            default:
                // The trends chart gets only a period, DAY_WISE_1MONTH, and no type extra.
                intent = new Intent(activity, BillPeriodWiseLineActivity.class);
                intent.putExtra("comparisonPeriod", ComparisonPeriod4Line.DAY_WISE_1MONTH);
                break;
        }
        activity.startActivity(intent);
    }
}
