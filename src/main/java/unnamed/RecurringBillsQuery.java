/*
 * Loads a cursor of bills of one type, optionally filtered by paid state, within a date filter and
 * an offset/limit window, dated by the bBillDt column. A positive cutoff time is passed to the DAO
 * query. Otherwise the component's account id goes into that same argument position.
 */
package unnamed;

import android.database.Cursor;

import com.vj.bills.db.data.AbstractItem;

public class RecurringBillsQuery extends CursorLoaderBase {

    /**
     * Each loader class takes the next value of the shared counter when it is loaded, so loader
     * ids stay distinct across CursorLoaderBase subclasses that use it.
     */
    public static final int queryId = ++CursorLoaderBase.idCounter;

    public RecurringBillsQuery(BaseTabActivity host, CalendarFilter filt, AbstractItem.Type type, Boolean paidFilter, int q, int limit, long endTime) {
        super(host);
        this.itemType = type;
        this.paidFilter = paidFilter;
        // q is the row offset used for paging, paired with limit.
        offset = q;
        this.limit = limit;
        this.filter = filt;
        this.cutoffMillis = endTime;
    }

    public String dateColumn = "bBillDt";
    public AbstractItem.Type itemType;
    public Boolean paidFilter;
    public int offset, limit;
    public CalendarFilter filter;
    public long cutoffMillis;

    @Override
    public Cursor loadCursor() {

        BillDao dao = host.getComponent().getBillDao();
        if (cutoffMillis > 0) {
            return dao.buildCurrencyQuery(filter, itemType, paidFilter,
                    offset, limit, cutoffMillis, dateColumn);
        } else {
            long currencyId = ((AppComponent2) host.getComponent()).getAccountId();
            return dao.buildCurrencyQuery(filter, itemType, paidFilter,
                    offset, limit, currencyId, dateColumn);
        }
    }

}
