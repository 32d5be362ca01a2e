package com.vj.cats.common;

import com.vj.moneya.R;
import android.content.Context;

import org.joda.time.LocalDateTime;

import unnamed.DateTimeRange;
import unnamed.DateUtils;
import unnamed.TitleProvider;

/**
 * Period units of the paged screens. The order matters: ordinals 0 to 3 are days, weeks, months and
 * years (PeriodPagerAdapter.computeOffset, BudgetDetailsActivity's seek bar). A range runs from the
 * first to the last day of the period, both at the start of the day; weeks start on Monday.
 * CUSTOM has no unit of its own: it stands for the range held by CustomRange.CUSTOM.
 */
public enum Period implements TitleProvider {
    DAY(R.string.period_title_day),
    WEEK(R.string.period_title_week),
    MONTH(R.string.period_title_month),
    YEAR(R.string.period_title_year),
    CUSTOM(R.string.period_title_custom);

    public int titleResId;

    Period(int titleResId) {
        this.titleResId = titleResId;
    }

    @Override
    public String getTitle(Context ctx) {
        return ctx.getString(titleResId);
    }

    public DateTimeRange current() {
        if (this == CUSTOM) {
            return new DateTimeRange(CustomRange.CUSTOM.from(), CustomRange.CUSTOM.to());
        }
        return rangeOf(DateUtils.today());
    }

    public DateTimeRange next(DateTimeRange range) {
        return minus(range, -1);
    }

    public DateTimeRange previous(DateTimeRange range) {
        return minus(range, 1);
    }

    /**
     * The period count periods before the one that holds range.from (after it when count is
     * negative). CUSTOM moves by the length of the range in days.
     */
    public DateTimeRange minus(DateTimeRange range, int count) {
        LocalDateTime from = DateUtils.startOfDay(range.from);
        switch (this) {
            case DAY:
                return rangeOf(from.minusDays(count));
            case WEEK:
                return rangeOf(from.minusWeeks(count));
            case MONTH:
                return rangeOf(from.dayOfMonth().withMinimumValue().minusMonths(count));
            case YEAR:
                return rangeOf(from.dayOfYear().withMinimumValue().minusYears(count));
            default:
                LocalDateTime to = range.to == null ? from : DateUtils.startOfDay(range.to);
                int days = DateUtils.daysBetween(from, to) + 1;
                return new DateTimeRange(from.minusDays(days * count), to.minusDays(days * count));
        }
    }

    /**
     * The whole period that holds the given day.
     */
    private DateTimeRange rangeOf(LocalDateTime day) {
        LocalDateTime from = DateUtils.startOfDay(day);
        switch (this) {
            case WEEK:
                from = from.dayOfWeek().withMinimumValue();
                return new DateTimeRange(from, from.plusDays(6));
            case MONTH:
                from = from.dayOfMonth().withMinimumValue();
                return new DateTimeRange(from, from.dayOfMonth().withMaximumValue());
            case YEAR:
                from = from.dayOfYear().withMinimumValue();
                return new DateTimeRange(from, from.dayOfYear().withMaximumValue());
            default:
                return new DateTimeRange(from, from);
        }
    }

    /**
     * Page title: the day, the week's first and last day, the month or the year. A range with no
     * end (the last page) reads "from ..." its first day.
     */
    public CharSequence getLabel4Tab(Context ctx, DateTimeRange range) {
        if (range.to == null) {
            return ctx.getString(R.string.period_tab_open_end, DateUtils.formatShortDate(range.from));
        }
        switch (this) {
            case DAY:
                if (range.from.equals(DateUtils.today())) {
                    return ctx.getString(R.string.period_today);
                }
                return DateUtils.formatWeekdayDayMonth(range.from);
            case MONTH:
                return DateUtils.formatMonthYear(range.from);
            case YEAR:
                return String.valueOf(range.from.getYear());
            default:
                return ctx.getString(R.string.period_rangeweek2, DateUtils.formatDayMonth(range.from),
                        DateUtils.formatDayMonth(range.to));
        }
    }

    /**
     * Short axis label of a chart bar or point.
     */
    public String getLabel4Chart(Context ctx, DateTimeRange range) {
        switch (this) {
            case MONTH:
                return DateUtils.format(range.from, DateUtils.monthYear);
            case YEAR:
                return String.valueOf(range.from.getYear());
            default:
                return DateUtils.formatDayMonth(range.from);
        }
    }
}
