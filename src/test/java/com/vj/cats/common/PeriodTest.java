/*
 * Checks how a period steps across whole calendar ranges, and how the preset ranges follow a reset
 * moment, with their bounds read as yyyymmdd integers.
 */
package com.vj.cats.common;

import static org.junit.Assert.assertEquals;

import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.DateTimeRange;
import unnamed.DateUtils;

@RunWith(RobolectricTestRunner.class)
public class PeriodTest {
  private static LocalDateTime day(int y, int m, int d) {
    return DateUtils.ofDate(y, m, d);
  }

  /**
   * Subtracting zero periods from a range of one moment gives the whole period that holds that
   * moment.
   */
  private static DateTimeRange holding(Period period, LocalDateTime day) {
    return period.minus(new DateTimeRange(day, day), 0);
  }

  @Test
  public void pagesStepWholePeriods() {
    // A moment at 09:00 on 31 January still falls in January. The range runs from midnight on the
    // 1st to the start of the 31st.
    DateTimeRange month = holding(Period.MONTH, day(2024, 1, 31).plusHours(9));
    assertEquals(day(2024, 1, 1), month.from);
    assertEquals(day(2024, 1, 31), month.to);
    DateTimeRange feb = Period.MONTH.next(month);
    // 2024 is a leap year, so February ends on the 29th. Three months back from January is October
    // 2023.
    assertEquals(day(2024, 2, 29), feb.to);
    assertEquals(day(2023, 10, 1), Period.MONTH.minus(month, 3).from);

    // 6 March 2024 is a Wednesday, so its week runs from Monday the 4th to Sunday the 10th.
    DateTimeRange week = holding(Period.WEEK, day(2024, 3, 6));
    assertEquals(day(2024, 3, 4), week.from);
    assertEquals(day(2024, 3, 10), week.to);
    assertEquals(day(2024, 2, 26), Period.WEEK.previous(week).from);
    assertEquals(day(2025, 1, 1), Period.YEAR.next(holding(Period.YEAR, day(2024, 6, 1))).from);
  }

  @Test
  public void presetsFollowTheResetDayAndCustomKeepsItsStep() {
    // The presets are computed from this reset moment, so it must be set before any of them is
    // read.
    CustomRange.reset(day(2024, 3, 15).plusHours(10));
    assertEquals(20240301, CustomRange.THIS_MONTH.fromDate());
    assertEquals(20240331, CustomRange.THIS_MONTH.toDate());
    assertEquals(20240229, CustomRange.LAST_MONTH.toDate());
    // Seven days ending on the 15th, counting the reset day itself, start on the 9th.
    assertEquals(20240309, CustomRange.LAST_7_DAYS.fromDate());

    CustomRange.custom(CustomRange.LAST_MONTH);
    assertEquals(Period.MONTH, CustomRange.CUSTOM.getPeriod());
    // Explicit dates set the bounds but keep the period taken from the preset applied just before.
    CustomRange.custom(day(2024, 1, 5), day(2024, 1, 9));
    assertEquals(20240105, CustomRange.CUSTOM.fromDate());
    assertEquals(Period.MONTH, CustomRange.CUSTOM.getPeriod());
  }
}
