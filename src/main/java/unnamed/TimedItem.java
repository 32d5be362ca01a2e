package unnamed;

import com.vj.bills.db.data.AbstractItem;

public class TimedItem extends AbstractItem {
    public int kind;
    public long startTime;
    public long endTime;
    public boolean active;
    public int count;
    public int rank;

    public long stamp;
    public double amount4;

    /**
     * instId and instIds become startTime and endTime. The other fields keep Java defaults of 0
     * and false.
     */
    public TimedItem(double runningTotal, Account account1, long instId, long instIds) {
        super(runningTotal, account1);
        startTime = instId;
        endTime = instIds;
    }
}
