package unnamed;

import com.vj.bills.db.data.AbstractItem;

public class TimedItem extends AbstractItem {
    public int notifyDays;
    public long currencyId;
    public long categoryId;
    public boolean paid;
    public int dueDate;
    public int billDate;

    public long recurId;
    public double taxAmount;

    /**
     * currencyId and categoryId are stored as given. The other fields keep Java defaults of 0
     * and false.
     */
    public TimedItem(double amount, Account owner, long currencyId, long categoryId) {
        super(amount, owner);
        this.currencyId = currencyId;
        this.categoryId = categoryId;
    }
}
