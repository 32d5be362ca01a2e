package unnamed;

/**
 * Scheduled bill; currencyId and categoryId are stored as given, with no check.
 */
public class RepeatingBillItem extends BaseScheduledItem {

	public int notifyDays, 
		dueInDays;
	public long currencyId, categoryId;
	
	public double taxAmount;
	
	public RepeatingBillItem(double amount, Account account, long currencyId, long categoryId) {
		super(amount, account);
		this.currencyId = currencyId;
		this.categoryId = categoryId;
	}
}
