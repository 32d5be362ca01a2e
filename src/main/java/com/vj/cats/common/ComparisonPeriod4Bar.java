/*
 * Enumerates bar-chart comparison ranges, each pairing a Period unit with a count of periods and a
 * label string resource. Callers read them through the PeriodOption methods, and getLabel formats
 * the count into the localized label.
 */
package com.vj.cats.common;

import com.vj.moneya.R;
import android.content.Context;

import unnamed.PeriodOption;

public enum ComparisonPeriod4Bar implements PeriodOption {
	DAY_WISE_7DAYS(Period.DAY, 7, R.string.bill_rpt_comparison_daywise_label),
	WEEK_WISE_10DAYS(Period.DAY, 10, R.string.bill_rpt_comparison_daywise_label),
	WEEK_WISE_6WEEKS(Period.WEEK, 6, R.string.bill_rpt_comparison_weekwise_label),
	MONTY_WISE_6MONTHS(Period.MONTH, 6, R.string.bill_rpt_comparison_monthwise_label),
	MONTY_WISE_12MONTHS(Period.MONTH, 12, R.string.bill_rpt_comparison_monthwise_label),
	YEAR_WISE_4YRS(Period.YEAR, 6, R.string.bill_rpt_comparison_yearwise_label);

	public Period period;
	public int noOfPeriods;
	public int labelResId;

	private ComparisonPeriod4Bar(Period period, int noOfPeriods, int labelResId) {
		this.period = period;
		this.noOfPeriods = noOfPeriods;
		this.labelResId = labelResId;
	}

	@Override
	public String getLabel(Context context) {
		// Passes noOfPeriods as the format argument, so DAY_WISE_7DAYS yields its day-wise label
		// with 7 filled in wherever the resource has a placeholder.
		return context.getString(labelResId, noOfPeriods);
	}

	@Override
	public int getNoOfPeriods() {
		return noOfPeriods;
	}

	@Override
	public Period getPeriod() {
		return period;
	}
}
