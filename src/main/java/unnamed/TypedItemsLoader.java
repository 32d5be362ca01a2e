/*
 * Cursor loader for one page of transactions with their accounts, filtered by criteria and by item
 * type.
 */
package unnamed;

import android.database.Cursor;

import com.vj.bills.db.data.AbstractItem;

public class TypedItemsLoader extends CursorLoaderBase {
    /**
     * Takes the next value of the shared counter when the class initializes, giving this loader an
     * id distinct from other classes that take one the same way.
     */
    public static final int nextId = ++CursorLoaderBase.idCounter;
    public FilterCriteria filter;
    public int offset;
    public int limit;
    public AbstractItem.Type type;
    
    public TypedItemsLoader(BaseTabActivity host, FilterCriteria filter, int offset, int limit, AbstractItem.Type type) {
        super(host);
        this.filter = filter;
        this.offset = offset;
        this.limit = limit;
        this.type = type;
    }
    
    @Override
    public Cursor loadCursor() {
        // Runs on each load with the current field values, so a change to the public fields
        // affects the next load.
        return host.getComponent().getTransactionDao().queryWithAccounts(filter, type, offset, limit);
    }
}
