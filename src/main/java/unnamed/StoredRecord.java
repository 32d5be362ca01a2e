/*
 * Serializable mutable record of an id, amount and count, plus a creation time and label that are
 * set after construction.
 */
package unnamed;

import java.io.Serializable;

public class StoredRecord implements Serializable {

    public long id;
    public double amount;
    public int count;

    public long createdAt;
    public String label;

    public StoredRecord(long id, double amount, int count) {
        this.id = id;
        this.amount = amount;
        this.count = count;
    }
}
