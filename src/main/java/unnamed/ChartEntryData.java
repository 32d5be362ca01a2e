package unnamed;

import com.vj.bills.db.data.AbstractItem;

/**
 * What a transaction bar stands for: its yyyyMMdd range and its type.
 */
public class ChartEntryData {
    public int from;
    public int to;
    public AbstractItem.Type type;
}
