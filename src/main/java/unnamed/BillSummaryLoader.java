/*
 * Sums the amount column of the bills that match the stored date filter into a single summary
 * entry, using the bill DAO from the injected component. setFilter has to run before getItems,
 * because getItems queries with the filter it stored.
 */
package unnamed;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class BillSummaryLoader implements FilterableSource {
    public CalendarFilter filter;
    @Inject
    public AppComponent2 settingsStore;

    /**
     * The argument is cast, so any non-null value that is not a CalendarFilter throws
     * ClassCastException.
     */
    public void setFilter(Object filter) {
        this.filter = (CalendarFilter) filter;
    }

    @Override
    public CalendarFilter getFilter() {
        return this.filter;
    }

    @Override
    public List<TxSummary> getItems(int limit) {
        Cursor cursor = settingsStore.getBillDao().queryBills(this.getFilter(), null, null, limit, limit);
        List<TxSummary> summary = new ArrayList<>();
        // A null cursor gives an empty list rather than an error.
        if(cursor == null) {
            return summary;
        }
        if(cursor.moveToFirst()) {
            // Only the first row's id labels the single entry, but every row adds to its total;
            // for example, amounts 10.0 and 5.5 give 15.5. An empty cursor gives an empty list.
            long groupId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            TxSummary sum = new TxSummary(groupId);
            summary.add(sum);
            double total = 0d;
            do{
                total += cursor.getDouble(cursor.getColumnIndexOrThrow("bAmt"));
            } while (cursor.moveToNext());
            sum.total = total;
        }
        cursor.close();
        return summary;
    }

}
