/*
 * Joda-Time helpers for local date-times: shared formatters, builders that zero the smaller
 * fields, conversions to and from epoch millis, and a yyyyMMdd integer key used to store dates.
 * Most formatting goes through format, which turns null into an empty string. Conversion to the
 * default zone goes through toDateTimeSafe, so local times inside a daylight-saving gap are first
 * moved to a time that exists.
 */
package unnamed;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDateTime;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class DateUtils {
    /**
     * Joda formatters are immutable, so these shared instances can be used across threads. Without
     * withLocale, they print month and weekday names in the default locale.
     */
    public static DateTimeFormatter fullDateFormat = DateTimeFormat.forPattern("EEE, d MMM yyyy");
    public static DateTimeFormatter shortDate = DateTimeFormat.forPattern("d MMM yy");
    public static DateTimeFormatter shortWeekdayDate = DateTimeFormat.forPattern("EEE, d MMM yy");
    /**
     * Prints eight digits, which toCompactInt reads back as an int key.
     */
    public static DateTimeFormatter compactDate = DateTimeFormat.forPattern("yyyyMMdd");
    public static DateTimeFormatter dashDate = DateTimeFormat.forPattern("d-MMM-yyyy");
    public static DateTimeFormatter longDate = DateTimeFormat.forPattern("d MMM yyyy");
    public static DateTimeFormatter slashDate = DateTimeFormat.forPattern("d/MMM/yyyy");
    public static DateTimeFormatter dateTimeLong = DateTimeFormat.forPattern("EEE, d MMM YYYY - h:mm aaa");
    public static DateTimeFormatter dateTimeShort = DateTimeFormat.forPattern("dd MMM YYYY - h:mm aaa");
    public static DateTimeFormatter dayMonth = DateTimeFormat.forPattern("d MMM");
    public static DateTimeFormatter monthYear = DateTimeFormat.forPattern("MMM yyyy");
    public static DateTimeFormatter weekdayDayMonth = DateTimeFormat.forPattern("EEE, dd-MMM");
    public static DateTimeFormatter weekdayDayMonthYear = DateTimeFormat.forPattern("EEE, dd-MMM-yy");

    static
    {
        DateTimeFormatter isoDateTime = ISODateTimeFormat.dateTime();
        DateTimeFormat.forPattern("EEE");
    }

    /**
     * Seconds and milliseconds are always 0.
     */
    public static LocalDateTime of(int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
        return new LocalDateTime(year, monthOfYear, dayOfMonth, hour, minute, 0, 0, ISOChronology.getInstance());
    }

    public static LocalDateTime ofDate(final int year, final int monthOfYear, final int dayOfMonth) {
        return of(year, monthOfYear, dayOfMonth, 0, 0);
    }

    public static LocalDateTime fromMillis(final long millis) {
        // The ISO chronology uses the default zone, so millis are read as local wall time there.
        return new LocalDateTime(millis, ISOChronology.getInstance());
    }

    public static LocalDateTime fromMillisToMinute(final long millis) {
        return truncateToMinute(fromMillis(millis));
    }

    public static long toUtcMillis(final LocalDateTime dateTime) {
        // Treats the local fields as UTC, so the result does not depend on the device zone.
        return dateTime.toDateTime(DateTimeZone.UTC).getMillis();
    }

    public static long toLocalMillis(final LocalDateTime dateTime) {
        // Reads the fields in the device's default zone, shifting them first if they fall in a
        // daylight-saving gap.
        return toDateTimeSafe(dateTime, DateTimeZone.getDefault()).getMillis();
    }

    public static LocalDateTime currentDateTime() {
        return LocalDateTime.now();
    }

    public static LocalDateTime startOfDay(final LocalDateTime dateTime) {
        return of(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth(), 0, 0);
    }

    public static LocalDateTime truncateToMinute(final LocalDateTime dateTime) {
        return of(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth(), dateTime.getHourOfDay(), dateTime.getMinuteOfHour());
    }

    public static LocalDateTime nowToMinute() {
        return truncateToMinute(currentDateTime());
    }

    public static LocalDateTime today() {
        return startOfDay(currentDateTime());
    }

    public static int todayCompactKey() {
        return toCompactInt(currentDateTime());
    }

    public static String formatFull(final LocalDateTime dateTime) {
        return format(dateTime, fullDateFormat);
    }

    public static String formatShortDate(final LocalDateTime dateTime) {
        return format(dateTime, shortDate);
    }

    public static String formatDayMonth(final LocalDateTime dateTime) {
        return format(dateTime, dayMonth);
    }

    public static String formatMonthYear(final LocalDateTime dateTime) {
        return format(dateTime, monthYear);
    }

    public static String formatWeekdayDayMonth(final LocalDateTime dateTime) {
        return format(dateTime, weekdayDayMonth);
    }

    public static String formatDateTime(final LocalDateTime dateTime) {
        return format(dateTime, dateTimeLong);
    }

    public static int toCompactInt(final LocalDateTime dateTime) {
        // A null dateTime throws NumberFormatException, because format then returns an empty
        // string.
        return Integer.parseInt(format(dateTime, compactDate));
    }

    public static LocalDateTime fromCompactInt(final int dateCompactKey) {
        //dates without time technically
        String str = String.valueOf(dateCompactKey);
        // The key has no time part, so the result is at midnight. Text that does not match
        // yyyyMMdd throws from the parser.
        return compactDate.parseLocalDateTime(str);
    }

    public static LocalDateTime fromCompactIntToDay(final int dateCompactKey) {
        //dates without time technically
        return startOfDay(fromCompactInt(dateCompactKey));
    }

    public static String format(final LocalDateTime dateTime, final DateTimeFormatter formatter) {
        if (dateTime == null) return "";
        return formatter.print(dateTime);
    }

    public static int daysBetween(final LocalDateTime start, final LocalDateTime end) {
        // Counts whole days, and the result is negative when end is before start.
        return Days.daysBetween(start, end).getDays();
    }

    public static DateTime toDateTimeSafe(LocalDateTime dateTime, DateTimeZone dateTimeZone) {
        // A time inside a gap does not exist in that zone, and converting it directly would throw.
        if (dateTimeZone.isLocalDateTimeGap(dateTime)) {
            //sometimes daylight saving adjustments exist which may result in an exception
            LocalDateTime safeDateTime = null;
            // Hours 0 to 8 move one hour later, 16 to 23 move one hour earlier, and 9 to 15 jump
            // to 05:00, so 02:30 in a gap becomes 03:30. Each shifted time is checked again by the
            // recursive call.
            if (dateTime.getHourOfDay() < 9 && dateTime.getHourOfDay() >= 0) {
                safeDateTime = dateTime.plusHours(1);
            }
            else if (dateTime.getHourOfDay() > 15) { //dateTime.getHourOfDay() <= 23 is certain
                safeDateTime = dateTime.minusHours(1);
            }
            else {
                safeDateTime = dateTime.withHourOfDay(5);
            }

            return toDateTimeSafe(safeDateTime, dateTimeZone);
        }

        return dateTime.toDateTime(dateTimeZone);
    }
}
