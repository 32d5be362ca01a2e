/*
 * Builds one summary for a page of transactions. It queries transactions with their accounts using
 * the stored filter, uses the first row's _id as the summary key, and totals txAmt over every row
 * whose status is not VOID. The database component is injected, so it must be set before getItems
 * runs. A null cursor yields an empty list.
 */
package unnamed;

import android.database.Cursor;

import com.vj.bills.db.datax.TxStatus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public final class TxSumLoader extends BillSummaryLoader {

    @Inject
    public AppComponent2 database;

    @Override
    public List<TxSummary> getItems(int pageNo) {
        // The page number is passed unchanged as both of the last two query arguments.
        int offset = pageNo;

        FilterCriteria filter = (FilterCriteria) this.filter;
        Cursor cursor = database.getTransactionDao().queryWithAccounts(
            filter,
            null,
            offset,
            offset);

        List<TxSummary> summaries = new ArrayList<>();
        if (cursor == null) {
            return summaries;
        }

        // An empty cursor skips the block and returns an empty list, and the cursor is still
        // closed below.
        if (cursor.moveToFirst()) {
            long key = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            TxSummary summary = new TxSummary(key);
            summaries.add(summary);

            // Sum the amounts of all rows that are not void
            double sum = 0;
            do {
                int value = cursor.getInt(cursor.getColumnIndexOrThrow("txStatus"));
                TxStatus txStatus = TxStatus.status(value);
                if (txStatus != TxStatus.VOID) {
                    sum += cursor.getDouble(cursor.getColumnIndexOrThrow("txAmt"));
                }
            } while (cursor.moveToNext());
            summary.total = sum;
        }
        cursor.close();
        return summaries;
    }

    @Override
    public CalendarFilter getFilter() {
        return (FilterCriteria) filter;
    }
}
