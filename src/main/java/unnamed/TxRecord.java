/*
 * Scheduled item that adds a date, type, category id, child id list and a status.
 */
package unnamed;

import com.vj.bills.db.datax.TxStatus;
import com.vj.bills.db.datax.TxType;

import java.util.ArrayList;
import java.util.List;

public class TxRecord extends BaseScheduledItem {
    public long date;
    public List<Long> childIds = new ArrayList<>();
    public TxType type2;
    public long catId;
    /**
     * Not set by the constructor, whose amount goes to the superclass, so it stays 0.0 until
     * assigned.
     */
    public double amount2;
    public TxStatus status = TxStatus.UNCLEARED;


    public TxRecord(double amount, Account account, long date, TxType type,
                    long catId) {
        super(amount, account);
        this.date = date;
        this.type2 = type;
        this.catId = catId;
    }

}
