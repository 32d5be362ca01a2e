package unnamed;

/**
 * Scheduled item with a time range; from and to are stored as given, with no check of their order.
 */
public class RepeatingBillItem extends BaseScheduledItem {

	public int repeatUnit, 
		repeatStep;
	public long startMillis, endMillis;
	
	public double amount5;
	
	public RepeatingBillItem(double amount, Account account, long from, long to) {
		super(amount, account);
		this.startMillis = from;
		this.endMillis = to;
	}
}
