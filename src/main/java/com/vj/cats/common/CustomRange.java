package com.vj.cats.common;

import com.vj.moneya.R;

import org.joda.time.LocalDateTime;

import unnamed.DateUtils;

/**
 * Ranges offered by the report range picker, in the order the picker lists them. The presets are
 * counted back from the day reset was last called. CUSTOM holds the range set through custom(..);
 * its period tells whether next/previous move it by days (DAY) or by whole months (MONTH).
 */
public enum CustomRange {
    LAST_7_DAYS(R.string.custom_range_last_7_days, Period.DAY),
    LAST_30_DAYS(R.string.custom_range_last_30_days, Period.DAY),
    THIS_MONTH(R.string.custom_range_this_month, Period.MONTH),
    LAST_MONTH(R.string.custom_range_last_month, Period.MONTH),
    LAST_3_MONTHS(R.string.custom_range_last_3_months, Period.MONTH),
    LAST_6_MONTHS(R.string.custom_range_last_6_months, Period.MONTH),
    THIS_YEAR(R.string.custom_range_this_year, Period.MONTH),
    CUSTOM(R.string.custom_range_custom, Period.DAY);

    public int labelResId;
    public Period period;
    public LocalDateTime from;
    public LocalDateTime to;

    CustomRange(int labelResId, Period period) {
        this.labelResId = labelResId;
        this.period = period;
    }

    static {
        reset(DateUtils.currentDateTime());
    }

    /**
     * Recomputes the presets for the given day. CUSTOM starts as this month until a range is set.
     */
    public static void reset(LocalDateTime now) {
        LocalDateTime today = DateUtils.startOfDay(now);
        LocalDateTime monthStart = today.dayOfMonth().withMinimumValue();
        LAST_7_DAYS.set(today.minusDays(6), today);
        LAST_30_DAYS.set(today.minusDays(29), today);
        THIS_MONTH.set(monthStart, monthStart.dayOfMonth().withMaximumValue());
        LAST_MONTH.set(monthStart.minusMonths(1), monthStart.minusDays(1));
        LAST_3_MONTHS.set(monthStart.minusMonths(2), THIS_MONTH.to);
        LAST_6_MONTHS.set(monthStart.minusMonths(5), THIS_MONTH.to);
        THIS_YEAR.set(today.dayOfYear().withMinimumValue(), today.dayOfYear().withMaximumValue());
        if (CUSTOM.from == null) {
            custom(THIS_MONTH);
        }
    }

    /**
     * Sets CUSTOM to the given days. It keeps moving the way it did (by days unless a month preset
     * was copied into it).
     */
    public static void custom(LocalDateTime from, LocalDateTime to) {
        CUSTOM.set(DateUtils.startOfDay(from), DateUtils.startOfDay(to));
    }

    /**
     * Sets CUSTOM to a copy of the given range, keeping the way it moves.
     */
    public static void custom(CustomRange range) {
        CUSTOM.set(range.from, range.to);
        CUSTOM.period = range.period;
    }

    private void set(LocalDateTime from, LocalDateTime to) {
        this.from = from;
        this.to = to;
    }

    public int getLabelResid() {
        return labelResId;
    }

    public Period getPeriod() {
        return period;
    }

    public LocalDateTime from() {
        return from;
    }

    public LocalDateTime to() {
        return to;
    }

    /**
     * First day as a yyyyMMdd int.
     */
    public int fromDate() {
        return DateUtils.toCompactInt(from);
    }

    /**
     * Last day as a yyyyMMdd int.
     */
    public int toDate() {
        return DateUtils.toCompactInt(to);
    }
}
