/*
 * Builds pie-chart data for bill totals per category. queryItems asks the bill DAO for
 * per-category sums under the calendar filter, type, account and report. buildChartData turns that
 * cursor into slices. When grouping by depth, the inherited fillChartData fills the holder.
 * Otherwise each row becomes one slice named and coloured by its category node. The bCatId and
 * billSumOfAmt column names supplied here must match the columns returned by queryCategoryTotals.
 */
package unnamed;

import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.vj.bills.db.data.AbstractItem;

import java.util.ArrayList;

public class BillCategoryPieChart extends CategoryPieChartController {

	public BillCategoryPieChart(BaseTabActivity activity,
                                PieChart chart, TextView emptyView,
                                OnChartValueSelectedListener highlightListener, ListView legendList,
                                TextView listEmptyView) {
		
		super(activity, chart, emptyView, highlightListener, legendList, listEmptyView);
	}

	@Override
	public Cursor queryItems(int accountId, int reportId, CalendarFilter filter, AbstractItem.Type type) {
		BillDao billDao = dataSource.getBillDao();
		return billDao.queryCategoryTotals(filter, type, accountId,
				reportId);
	}

	@Override
	public ChartDataHolder buildChartData(Cursor cursor, boolean groupByDepth) {
		
		ChartDataHolder data = new ChartDataHolder();
		
		if (groupByDepth) {
			fillChartData(cursor, data);
		} else {
			
			// Presized to the cursor's row count, which is the number of slices the loop below
			// adds.
			data.colors = new ArrayList<>(cursor.getCount());
			data.labels = new ArrayList<>(cursor.getCount());
			data.entries = new ArrayList<>(cursor.getCount());
			
			// Create pie-chart data
			boolean hasRow = cursor.moveToFirst();
			// An empty cursor makes moveToFirst return false, so the holder comes back with three
			// empty lists.
			while (hasRow) {

				int index = cursor.getColumnIndexOrThrow("billSumOfAmt");
				float number = cursor.getFloat(index);
				number = absoluteValue(number);
			
				long catId = getCategoryId(cursor);
				// The category must exist, because its name and color are read. labels, entries
				// and colors stay index-aligned, one element per row.
				TxNode node = dataSource.getSessionModule().getCategory(catId);
				data.labels.add(node.name);
				// The category node is stored as the entry's data object, so a chart selection
				// listener can get the category back from the chosen slice.
				data.entries.add(new PieEntry(
						number, node.name, node));
				data.colors.add(node.color);

				hasRow = cursor.moveToNext();
			}
		}
		
		return data;
	}

	@Override
	public long getCategoryId(Cursor cursor) {
		
		// getColumnIndexOrThrow throws if the totals query lacks bCatId, which aborts the whole
		// chart build.
		int index = cursor.getColumnIndexOrThrow("bCatId");
		return cursor.getLong(index);
	}

	@Override
	public String getValueColumnName() {
		// Must name the same column that buildChartData reads for slice values.
		return "billSumOfAmt";
	}

}
