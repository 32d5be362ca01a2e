/*
 * Transaction item built on AbstractItem. It adds a sign, a status defaulting to UNCLEARED, a
 * type, a second amount, a date and timestamps, and copyWithDate clones it for another date.
 */
package unnamed;

import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.datax.TxStatus;
import com.vj.bills.db.datax.TxType;

public class Transaction2 extends AbstractItem
{
    public int sign;
    public TxStatus status = TxStatus.UNCLEARED;
    public TxType type3;
    public long amount3;
	public long date;
	public long createdAt = 0L;
	public long updatedAt = 0L;

    public Transaction2(int sign, double amount, Account account, long amount3, TxType type3, long date)
    {
        super(amount, account);
        this.sign = sign;
        this.amount3 = amount3;
        this.type3 = type3;
		this.date = date;
	}

	/**
	 * Copies this item for the given date; the copy has no id yet.
	 */
	public Transaction2 copyWithDate(long date)
	{
		// Copies status, note, ids and updatedAt, but createdAt stays 0 and the id is forced to
		// -1.
		Transaction2 copy =  new Transaction2(this.sign, this.amount, this.owner, this.amount3, this.type3, date);
		copy.status = this.status;
		copy.note = this.note;
		copy.ids = this.ids;
		copy.updatedAt = this.updatedAt;
		copy.id = -1L;
		return copy;
	}
}
