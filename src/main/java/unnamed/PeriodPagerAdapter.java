/*
 * Pages through date ranges of a Period, one page per range, with the current range at
 * centerIndex. Lower positions step back one period each, and at most two pages lie beyond the
 * current one. setPeriod must be called before the pager asks for the count, pages or titles,
 * because it sets period, the cache and centerIndex. Ranges are computed lazily by getPeriodAt and
 * cached by position. Subclasses turn each range into a Fragment through createFragment.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import com.vj.cats.common.Period;

import java.util.Map;
import java.util.WeakHashMap;

import org.joda.time.Days;
import org.joda.time.LocalDateTime;
import org.joda.time.Months;
import org.joda.time.Weeks;
import org.joda.time.Years;

public abstract class PeriodPagerAdapter extends FragmentPagerAdapterBase {

    public Period period;
    public int centerIndex;

    public Map<Integer, DateTimeRange> itemCache;

    public PeriodPagerAdapter(BaseTabActivity host) {
        super(host);
    }

    @Override
    public void setPeriod(TitleProvider titleProvider) {
        // A null provider returns early and leaves the previous period, cache and centerIndex in
        // place.
        if(titleProvider == null)
            return;
        period = (Period) titleProvider;

        // A fresh cache keeps ranges computed for a former period from being reused.
        itemCache = new WeakHashMap<Integer, DateTimeRange>();

        DateTimeRange p = period.current();

        // For example, with monthly periods, an earliest bill in January and a current range
        // starting in April, centerIndex becomes 3 and getCount returns 6.
        centerIndex = computeOffset(period, p);

        super.setPeriod(titleProvider);
    }

    /**
     * Returns the earliest bill date as a compact int, or -1 if the lookup throws.
     */
    public int readStoredCount(Period period, DateTimeRange range) {
        int i = -1;
        try {
            i = this.activity.getComponent().getBillDao().getEarliestBillDate();
        }
        catch (Exception ex) {}
        return i;
    }

    public DateTimeRange currentItem;

    @Override
    public Fragment getItem(int position) {

        DateTimeRange p = getPeriodAt(position);
        // The range at position 0 is kept as currentItem and is what getCurrentItem returns.
        if (position == 0)
            currentItem = p;

        return createFragment(position, p);
    }

    public abstract Fragment createFragment(int position, DateTimeRange periodValue);

    public final DateTimeRange getPeriodAt(int position) {

        DateTimeRange p = itemCache.get(position);

        // On a cache miss the range is derived from period.current(). For example, with
        // centerIndex 3, position 1 becomes period.minus(current, 2). WeakHashMap entries can be
        // cleared by garbage collection and are then recomputed on the next call.
        if (p == null) {
            p = period.current();
            if (position == getCenterPosition()) {
            }
            else if (position == centerIndex + 1) {
                p = period.next(p);
            }
            else if (position == centerIndex + 2) {
                p = period.next(p);
                p = period.next(p);
                // Clearing "to" gives the furthest page an open end.
                p.to = null;
            }
            else {
                p = period.minus(p, centerIndex - position);
            }
            itemCache.put(Integer.valueOf(position), p);
        }

        return p;
    }

    public DateTimeRange getCurrentItem() {
        return currentItem;
    }

    @Override
    public int getCount() {
        // Positions run from 0 to centerIndex + 2, which makes three pages from the current one
        // onward.
        int i = (centerIndex + 2) + 1;
        return i;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        DateTimeRange p = getPeriodAt(position);
        CharSequence seq = period.getLabel4Tab(activity, p);
        return seq;
    }

    // Number of whole periods between the first stored date (or the previous period) and the current period
    public int computeOffset(Period period, DateTimeRange p) {
        int startDate = readStoredCount(period, p);
        int endDate = DateUtils.toCompactInt(p.from);

        LocalDateTime startDt = null;
        // With no earliest date (-1 or 0), or one not earlier than the current start, counting
        // begins one period back, which normally gives an offset of 1.
        if (startDate < 1 || startDate >= endDate) {
            startDt = period.previous(p).from;
        }
        else {
            startDt = DateUtils.fromCompactInt(startDate);
        }
        int diff = 0;
        // Ordinals 0 to 3 count days, weeks, months and years. Each first moves the start to the
        // beginning of its unit. Any other ordinal leaves the offset at 0.
        switch (period.ordinal()) {
            case 0:
                diff = Days.daysBetween(startDt.millisOfDay().withMinimumValue(), p.from).getDays();
                break;

            case 1:
                diff = Weeks.weeksBetween(startDt.dayOfWeek().withMinimumValue(), p.from).getWeeks();
                break;
            case 2:
                diff = Months.monthsBetween(startDt.dayOfMonth().withMinimumValue(), p.from).getMonths();
                break;
            case 3:
                diff = Years.yearsBetween(startDt.dayOfYear().withMinimumValue(), p.from).getYears();
                break;
        }
        return diff;
    }

    @Override
    public int getCenterPosition() {
        return centerIndex;
    }
}
