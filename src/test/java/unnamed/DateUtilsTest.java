/*
 * Checks DateUtils' compact integer day keys, which must round-trip to a day, and its zone
 * conversion across a daylight-saving gap.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {
  @Test
  public void compactKeysOrderDaysAndRoundTrip() {
    LocalDateTime day = DateUtils.of(2024, 2, 29, 17, 45);
    // The key drops the time of day and packs year, month and day as yyyyMMdd digits, so keys sort
    // in calendar order.
    assertEquals(20240229, DateUtils.toCompactInt(day));
    // Turning the key back gives the date-only value for the same fields.
    assertEquals(DateUtils.ofDate(2024, 2, 29), DateUtils.fromCompactIntToDay(20240229));
    assertEquals(-1, DateUtils.daysBetween(DateUtils.ofDate(2024, 3, 2), day));
  }

  @Test
  public void daylightSavingGapMovesForward() {
    DateTimeZone berlin = DateTimeZone.forID("Europe/Berlin");
    LocalDateTime inGap = DateUtils.of(2024, 3, 31, 2, 30);
    // Half past two falls in the hour Berlin skips when clocks move forward, so the safe
    // conversion lands in the hour after the gap instead of throwing.
    assertEquals(3, DateUtils.toDateTimeSafe(inGap, berlin).toLocalDateTime().getHourOfDay());
  }
}
