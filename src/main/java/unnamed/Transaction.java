package unnamed;

import com.vj.bills.db.datax.TxStatus;

import java.io.Serializable;

public class Transaction implements Serializable {

	public long id;
	// Expense name
	public String name;
	// Expense amount
	public double amount = 0;
	// Expense date
	public long date;
	// Expense order
	public long order;
	// Expense memo
	public String memo;
	// Show this expense in selection
	public boolean selected = true;
	// Expense status
	public TxStatus status = TxStatus.UNCLEARED;
	// Expense is enabled?
	public boolean enabled = true;

	/**
	 * Creates new Tx instance
	 * 
	 * @param name
	 *            expense Name (for example 'milk', 'eat out', 'rent')
	 * @param date
	 *            expense date/time
	 * @param amount
	 *            expense amount
	 */
	public Transaction(String name, long date, double amount) {
		this.name = name;
		this.date = date;
		this.amount = amount;
	}

	/**
	 * Returns a copy of this transaction; the order is not copied.
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Built through the constructor rather than super.clone(), so no
		// CloneNotSupportedException is thrown. Order is left at its default of 0.
		final Transaction bill = new Transaction(name, date, amount);
		bill.memo = memo;
		bill.selected = selected;
		bill.status = status;
		bill.enabled = enabled;
		bill.id = id;
		return bill;
	}

}
