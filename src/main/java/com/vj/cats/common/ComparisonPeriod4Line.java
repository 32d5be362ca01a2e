/*
 * Enumerates line-chart trend ranges as a Period unit plus a number of those units, each with a
 * fixed label string resource. DAY_WISE_1YEAR, for example, is 12 MONTH periods rather than one
 * YEAR period.
 */
package com.vj.cats.common;

import com.vj.moneya.R;
import android.content.Context;

import unnamed.PeriodOption;

public enum ComparisonPeriod4Line implements PeriodOption {
	DAY_WISE_30DAYS(Period.DAY, 30, R.string.bill_rpt_trend_daywise_last_30),
	DAY_WISE_WEEK(Period.WEEK, 1, R.string.bill_rpt_trend_daywise_this_week),
	DAY_WISE_1MONTH(Period.MONTH, 1, R.string.bill_rpt_trend_daywise_this_month),
	DAY_WISE_3MONTH(Period.MONTH, 3, R.string.bill_rpt_trend_daywise_for_3_months),
	DAY_WISE_6MONTH(Period.MONTH, 6, R.string.bill_rpt_trend_daywise_for_6_months),
	DAY_WISE_1YEAR(Period.MONTH, 12, R.string.bill_rpt_trend_daywise_this_year);

	public Period period;
	public int noOfPeriods;
	public int labelResId;

	private ComparisonPeriod4Line(Period period, int noOfPeriods, int labelResId) {
		this.period = period;
		this.noOfPeriods = noOfPeriods;
		this.labelResId = labelResId;
	}

	@Override
	public String getLabel(Context context) {
		// Unlike the bar options, no format argument is passed, so the count is not put into the
		// text and noOfPeriods reaches callers only through getNoOfPeriods.
		return context.getString(labelResId);
	}

	@Override
	public Period getPeriod() {
		return period;
	}

	@Override
	public int getNoOfPeriods() {
		return noOfPeriods;
	}
}
