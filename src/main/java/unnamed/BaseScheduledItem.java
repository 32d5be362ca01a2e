/*
 * Base for items that recur on a schedule. It adds a repeat rule, a repeat interval, flag and stop
 * state, a slot and an integer reference to the amount and account kept by AbstractItem. It also
 * has helpers that check the reference and turn compact date ints into LocalDateTime.
 */
package unnamed;

import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.data.Repeat;

import org.joda.time.LocalDateTime;

abstract public class BaseScheduledItem extends AbstractItem {
    public int ref;

    public Repeat repeat;
    public Boolean flagged;
    public boolean stopped;   
 
    public int repeatEvery = 1;
    public int slot;

    public BaseScheduledItem(double amount, Account account) {
        super(amount, account);
        // New items default to repeating by day of month, with repeatEvery 1.
        repeat = Repeat.DAYOFMONTH ;
    }

    public void parseStopped(String obj) {
        try {
            // Only the exact string stop gives true. A null argument throws here and is caught,
            // setting stopped to false.
            stopped = obj.equals("stop");
        } catch (NullPointerException e) {//null
            stopped = false;
        } catch (Exception e) {
            try {
                stopped = Boolean.parseBoolean(obj);
            } catch (Exception e2) {
                stopped = false;
            }
        }
    }
    
    /** Checks that ref lies strictly between 9999999 and 99999999. */
    public boolean hasValidRef() {
    	return isEightDigit(ref);
	}

    public boolean hasPositiveRef() {
    	// True for 1 through 99998. For example, 500 passes, while 0 and 99999 fail.
    	return ref > 0 && ref < 99999;
	}

    /**
     * no exception should escape from this method.
     */
    public static LocalDateTime toLocalDateTime(int k) {
        try {
            // A parse failure returns today's date instead of throwing, so callers cannot tell a
            // bad value from today.
            return DateUtils.fromCompactInt(k);
        } catch (Exception e) {
            return DateUtils.today();
        } 
    }

    public static boolean isEightDigit(int k) {
        // Both bounds are exclusive: 10000000 passes and 99999999 fails.
        return k > 9999999  && k < 99999999;
    }
}
