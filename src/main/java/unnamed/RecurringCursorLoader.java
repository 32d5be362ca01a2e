/*
 * A cursor loader over accounts. When recurringId is positive it calls queryAccountsByCurrency
 * with that id; otherwise it calls queryActiveAccounts. Both queries receive includeInactive and
 * sinceTime, and the DAO's cursor is returned as it comes.
 */
package unnamed;

import android.database.Cursor;

public class RecurringCursorLoader extends CursorLoaderBase {

    public long recurringId;
    public boolean includeInactive;
    public long sinceTime;

    public RecurringCursorLoader(BaseTabActivity host, long recurringId, boolean includeInactive, long sinceTime)
    {
        super(host);
        this.recurringId = recurringId;
        this.includeInactive = includeInactive;
        this.sinceTime = sinceTime;
    }
    @Override
    public Cursor loadCursor() {

        AccountDao dao = ((AppComponent2)host.getComponent()).getAccountDao();

        Cursor c = null;

        // Zero or a negative id, such as -1, selects the query without an id.
        if (recurringId > 0) {
            c = dao.queryAccountsByCurrency(recurringId, includeInactive, sinceTime);
        }
        else {
            c = dao.queryActiveAccounts(includeInactive, sinceTime);
        }
        return c;
    }

}
