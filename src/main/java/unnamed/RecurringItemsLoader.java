/*
 * Backs a cursor loader with the transactions whose repeat id equals the recurring id given at
 * construction, queried through the host's transaction DAO on every load.
 */
package unnamed;

import android.database.Cursor;

/**
 * Loads the transactions generated from one recurring transaction configuration.
 */
public class RecurringItemsLoader extends CursorLoaderBase {
    /**
     * Taken from the shared counter when the class is initialised, so it differs from any id drawn
     * earlier from that counter.
     */
    public static final int loaderId = ++CursorLoaderBase.idCounter;
    public final long recurringId;

    public RecurringItemsLoader(BaseTabActivity host, long recurringId) {
        super(host);
        this.recurringId = recurringId;
    }

    @Override
    public Cursor loadCursor() {
        return host.getComponent().getTransactionDao().queryByRepeatId(recurringId);
    }
}
