/*
 * Builds the cursor loader that an activity asks for by loader id: a bill search, a filtered
 * recurring-bill query, or a helper keyed by a recurring id. The owning activity and the adapter
 * are kept by the base class. Options arrive in the Bundle, and each key is read only when
 * present, so a missing key leaves that filter unset.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

import androidx.loader.content.Loader;

import com.vj.bills.db.data.AbstractItem;

/**
 * Loader implementation for all bills related
 */
public class BillLoaderCallbacks extends AdapterLoaderCallbacks<BaseTabActivity> {

    public BillLoaderCallbacks(BaseTabActivity activity, SimpleCursorAdapter adapter) {
        super(activity, adapter);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        // args must not be null on any branch below, because it is read without a check.
        if (loaderId == BillSearchLoader.loaderId) {
            String searchStr = args.getString("searchStr");
            return new BillSearchLoader(owner, searchStr);
        }
        else if (loaderId == RecurringBillsQuery.queryId) {
            return createLoader(args);
        }
        else if (loaderId == IetHelper.loaderId) {
            // Without a recurringId key the helper gets -1L in place of an id.
            return args.containsKey("recurringId") ? new IetHelper(owner, args.getLong("recurringId"))
                    : new IetHelper(owner, -1L);
        }
        // Any other loader id returns null.
        return null;
    }

    public Loader<Cursor> createLoader(Bundle args) {
        // Retrieve options
        Boolean paid = args.containsKey("paid") ? args.getBoolean("paid") : null;
        AbstractItem.Type type = args.containsKey("type") ? (AbstractItem.Type) args.getSerializable("type") : null;
        int dpFrom = args.containsKey("from") ? args.getInt("from") : -1;
        int dpTo = args.containsKey("to") ? args.getInt("to") : -1;
        long acctId = args.containsKey("instId") ? args.getLong("instId") : -1;
        // Due date based
        String column = (args.containsKey("dueDateBased") && args.getBoolean("dueDateBased")) ? "bDueDt" : "bBillDt";
        CalendarFilter filter = args.containsKey("filter") ? (CalendarFilter) args.getSerializable("filter") : null;
        RecurringBillsQuery query = new RecurringBillsQuery(owner, filter, type, paid, dpFrom, dpTo, acctId);
        query.dateColumn = column;
        // Return
        return query;
    }
}
