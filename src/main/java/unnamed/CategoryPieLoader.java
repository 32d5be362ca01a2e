/*
 * Builds a pie chart of transaction totals per category. queryItems fetches summed amounts through
 * the transaction DAO. buildChartData walks the cursor, resolves each row to a category through
 * getCategoryId, and fills parallel label, entry and color lists. Extended mode hands the cursor
 * to fillChartData instead.
 */
package unnamed;

import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.datax.TxType;

import java.util.ArrayList;

public class CategoryPieLoader extends CategoryPieChartController {

    public CategoryPieLoader(BaseTabActivity activity, PieChart pieChart, TextView emptyView, OnChartValueSelectedListener chartValueListener,
                             ListView legendList, TextView legendEmptyView) {
        super(activity, pieChart, emptyView, chartValueListener, legendList, legendEmptyView);
    }

    @Override
    public Cursor queryItems(int period, int rangeStart, CalendarFilter filter, AbstractItem.Type mode) {
        // The filter must be a FilterCriteria; any other CalendarFilter fails this cast with a
        // ClassCastException.
        var f = (FilterCriteria) filter;
        return dataSource.getTransactionDao().querySummaryByCategory(f, mode, period, rangeStart);
    }

    @Override
    public ChartDataHolder buildChartData(Cursor cursor, boolean isExtended) {
        var chartData = new ChartDataHolder();

        if (isExtended) {
            fillChartData(cursor, chartData);
        } else {
            // moveToFirst returns false on an empty cursor, so the loop is skipped and the lists
            // stay empty.
            boolean hasRows = cursor.moveToFirst();
            // Capacity is the full row count, but skipped rows leave the lists shorter than the
            // cursor.
            chartData.colors = new ArrayList<>(cursor.getCount());
            chartData.labels = new ArrayList<>(cursor.getCount());
            chartData.entries = new ArrayList<>(cursor.getCount());

            while (hasRows) {
                final long categoryId = getCategoryId(cursor);
                // Rows that do not resolve to a category are skipped
                if (categoryId < 1) {
                    hasRows = cursor.moveToNext();
                    continue;
                }
                float amount = absoluteValue(cursor.getFloat(cursor.getColumnIndexOrThrow("txSumOfAmt")));
                TxNode categoryById = dataSource.getSessionModule().getCategory(categoryId);
                chartData.labels.add(categoryById.name);
                // The category node is stored as the entry's data, so a value-selected listener
                // can read the category back from the slice.
                chartData.entries.add(new PieEntry(amount, categoryById.name, categoryById));
                chartData.colors.add(categoryById.color);
                hasRows = cursor.moveToNext();
            }
        }
        return chartData;
    }

    @Override
    public long getCategoryId(Cursor cursor) {
        var column = cursor.getColumnIndexOrThrow("txTxTypeRef");
        // The stored int is used as a TxType ordinal; a value outside the enum range throws
        // ArrayIndexOutOfBoundsException.
        var refType = TxType.values()[cursor.getInt(column)];
        var refId = cursor.getLong(cursor.getColumnIndexOrThrow("txTxTypeId"));
        // A category payment already holds the category id, a bill payment is mapped through its
        // bill, and any other type gives -1, which buildChartData skips.
        if (refType == TxType.CategoryPayment) {
            return refId;
        } else if (refType == TxType.BillPayment) {
            return dataSource.getBillDao().getCategoryId(refId);
        }
        return -1;
    }

    @Override
    public String getValueColumnName() {
        return "txSumOfAmt";
    }
}
