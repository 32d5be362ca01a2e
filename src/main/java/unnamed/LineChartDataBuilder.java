/*
 * Builds line-chart series of per-day amount sums for expenses, income or both. buildChartData
 * sets colors and labels for each series and calls addEntries once per series, in the same order,
 * so colors, labels and entry lists match by index. addEntries reads one total per date from the
 * transaction DAO into a map and passes it to the inherited fillEntries along with the range and
 * chartData.dates.
 */
package unnamed;
import androidx.core.content.ContextCompat;

import android.database.Cursor;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.vj.bills.db.data.AbstractItem;
import com.vj.moneya.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineChartDataBuilder extends ChartController {

	public LineChartDataBuilder(BaseTabActivity owner, LineChart midBarChart) {
		super(owner, midBarChart);
	}

	@Override
	public ChartData2 buildChartData(CalendarFilter criteriaObj, AbstractItem.Type type, DateTimeRange middleRange) {
		FilterCriteria criteria = (FilterCriteria) criteriaObj;
		ChartData2 chartData = new ChartData2();
		if(type == null) {
			chartData.colors.add(ContextCompat.getColor(activity, R.color.expense_payable));
			chartData.colors.add(ContextCompat.getColor(activity, R.color.income_receivable));

			chartData.labels.add(activity.getString(R.string.expense));
			chartData.labels.add(activity.getString(R.string.income));

			// Index 0 is used without adding a list, so a new ChartData2 must already hold one
			// entry list; the second list is added just before index 1 is filled.
			addEntries(criteria, AbstractItem.Type.PAY_WITHDRAW, middleRange, chartData, chartData.entries.get(0));
			chartData.entries.add(new ArrayList<Entry>());
			addEntries(criteria, AbstractItem.Type.RECEIVE_DEPOSIT, middleRange, chartData, chartData.entries.get(1));
		} else if(type == AbstractItem.Type.PAY_WITHDRAW) {
			chartData.colors.add(ContextCompat.getColor(activity, R.color.expense_payable));
			chartData.labels.add(activity.getString(R.string.expense));
			addEntries(criteria, type, middleRange, chartData, chartData.entries.get(0));
		} else {
			chartData.colors.add(ContextCompat.getColor(activity, R.color.income_receivable));
			chartData.labels.add(activity.getString(R.string.income));
			addEntries(criteria, type, middleRange, chartData, chartData.entries.get(0));
		}
		return chartData;
	}

	public final void addEntries(FilterCriteria criteria, AbstractItem.Type type, DateTimeRange dateTimeRange, ChartData2 chartData, List<Entry> entries){
		int from = DateUtils.toCompactInt(dateTimeRange.from);
		int to = DateUtils.toCompactInt(dateTimeRange.to);

		// Each row carries one date (txDate) and that date's summed amount (txSumOfAmt) for the
		// criteria and type, with from and to bounding the dates.
		Cursor cursor = ((AppComponent)database).getTransactionDao().queryDailySums(criteria, type, from, to);
		boolean moveToFirst = cursor.moveToFirst();
		Map<Integer, Float> map = new HashMap<>();
		// On an empty result moveToFirst is false, the loop is skipped and fillEntries gets an
		// empty map; if a txDate repeats, its later row overwrites the earlier sum.
		for (; moveToFirst; moveToFirst = cursor.moveToNext()) {
			int index = cursor.getInt(cursor.getColumnIndex("txDate"));
			float sum = cursor.getFloat(cursor.getColumnIndexOrThrow("txSumOfAmt"));
			map.put(index, sum);
		}
		cursor.close();

		fillEntries(map, dateTimeRange, chartData.dates, entries);
	}
}
