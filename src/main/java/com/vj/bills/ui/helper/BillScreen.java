package com.vj.bills.ui.helper;

import com.vj.moneya.R;
import android.content.Context;

import unnamed.AppComponent2;
import unnamed.DateUtils;
import unnamed.TitleProvider;

/**
 * The bill list screens, in tab order (BillListFragment2 maps a tab position through values()).
 * Each screen is the unpaid or paid bills between two yyyyMMdd days (0 leaves a side open):
 * Upcoming are due from today on, Overdue were due before today, Unpaid have a bill date up to
 * today, Paid are all paid bills. The days follow the date of the last reset.
 */
public enum BillScreen implements TitleProvider {
    Upcoming(R.string.title_bill_upcoming, R.drawable.ic_vector_clock, R.color.bill_upcoming, false),
    Overdue(R.string.title_bill_overdue, R.drawable.ic_vector_attention, R.color.bill_overdue, false),
    Unpaid(R.string.title_bill_unpaid, R.drawable.ic_vector_box_untick, R.color.d_Darkorange, false),
    Paid(R.string.title_bill_paid, R.drawable.ic_vector_box_tick, R.color.bill_paid, true),
    Recurr(R.string.recurring, R.drawable.ic_vector_recur, R.color.d_DarkSlateGray, false);

    public int titleResId;
    public int icon;
    public int bgColor;
    public boolean paid;
    public int from;
    public int to;

    BillScreen(int titleResId, int icon, int bgColor, boolean paid) {
        this.titleResId = titleResId;
        this.icon = icon;
        this.bgColor = bgColor;
        this.paid = paid;
    }

    static {
        reset();
    }

    /**
     * Recomputes the days from today's date.
     */
    public static void reset() {
        int today = DateUtils.todayCompactKey();
        int yesterday = DateUtils.toCompactInt(DateUtils.today().minusDays(1));
        Upcoming.setDays(today, 0);
        Overdue.setDays(0, yesterday);
        Unpaid.setDays(0, today);
        Paid.setDays(0, 0);
        Recurr.setDays(0, 0);
    }

    private void setDays(int from, int to) {
        this.from = from;
        this.to = to;
    }

    /**
     * Upcoming and Overdue go by the due date, the other screens by the bill date.
     */
    private String getDateColumn() {
        return this == Upcoming || this == Overdue ? "bDueDt" : "bBillDt";
    }

    public int getCount(AppComponent2 component) {
        return component.getBillDao().countBills(null, null, paid, from, to, getDateColumn());
    }

    public boolean getPaid() {
        return paid;
    }

    public int fromDt() {
        return from;
    }

    public int toDt() {
        return to;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int bgColor() {
        return bgColor;
    }

    @Override
    public String getTitle(Context ctx) {
        return ctx.getString(titleResId);
    }
}
