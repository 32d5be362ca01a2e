/*
 * Builds cursor loaders for the owner activity according to the loader id: a recurring items
 * loader, a typed items loader with filter criteria, or a transaction search query. Missing Bundle
 * entries fall back to defaults of -1 for ids and dates, and null for the type and search text. An
 * unrecognised id gets null.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

import androidx.loader.content.Loader;

import com.vj.bills.db.data.AbstractItem;

public class ListLoaderCallbacks extends AdapterLoaderCallbacks<BaseTabActivity> {

    public ListLoaderCallbacks(BaseTabActivity owner, SimpleCursorAdapter adapter) {
        super(owner, adapter);
        this.owner = owner;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // The recurring loader is checked first and needs only "recurringId", which defaults to -1
        // when the entry or the whole Bundle is absent.
        if (id == RecurringItemsLoader.loaderId) {
            long recurringId = -1;
            if (args != null) {
                if (args.containsKey("recurringId")) {
                    recurringId = args.getLong("recurringId");
                }
            }

            return new RecurringItemsLoader(owner, recurringId);
        }

        FilterCriteria criteria = null;
        int fromDate = -1;
        int toDate = -1;
        AbstractItem.Type txType = null;
        String searchStr = null;

        if (args != null) {
            if (args.containsKey("filter"))
                criteria = (FilterCriteria)args.getSerializable("filter");

            // getInt and getSerializable supply -1 or null for missing keys, so partial Bundles
            // are accepted.
            fromDate = args.getInt("fromdt", -1);
            toDate = args.getInt("todt", -1);
            txType = (AbstractItem.Type)args.getSerializable("txType");
            searchStr = args.getString("searchStr");
        }
        if (criteria == null) {
            // With no filter supplied, an empty FilterCriteria is used so TypedItemsLoader always
            // receives one.
            criteria = new FilterCriteria();
        }

        // TypedItemsLoader receives the filter criteria. TransactionQuery receives the search text
        // instead, and both receive the same date range and type.
        if (id == TypedItemsLoader.nextId) {
            return new TypedItemsLoader(owner,  criteria, fromDate, toDate, txType);
        }
        else if (id == TransactionQuery.queryId) {
            return new TransactionQuery(owner,  searchStr, fromDate, toDate, txType);
        }
        // Null is returned for any id matched by none of the three loaders.
        return null;
    }
}
