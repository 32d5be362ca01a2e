package unnamed;

/**
 * Total of the rows grouped under one key (a calendar day mark).
 */
public class TxSummary {
    public long id;
    public double total;

    public TxSummary(long id) {
        this.id = id;
    }
}
