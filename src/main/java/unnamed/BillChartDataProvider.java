/*
 * Builds line-chart series of bill amounts summed per bill date, for payables, receivables or
 * both. buildChartData picks the series from the bill type and gives each one a color, a label and
 * an entry list at the same index. addBillEntries runs one grouped SQL query through the BillDao
 * from the inherited database. It collects date-to-sum pairs in a map and hands them to the
 * inherited fillEntries, which lays them over the range's dates.
 */
package unnamed;
import androidx.core.content.ContextCompat;

import com.vj.moneya.R;
import android.database.Cursor;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.vj.bills.db.data.AbstractItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillChartDataProvider extends ChartController {

	public BillChartDataProvider(BaseTabActivity act, LineChart lineChart) {
		super(act, lineChart);
	}

	@Override
	public ChartData2 buildChartData(CalendarFilter conditions, AbstractItem.Type type,
			DateTimeRange dts) {
		ChartData2 chartData = new ChartData2();
		// A null type means both kinds, giving two series: index 0 is payable and index 1 is
		// receivable. The colors, labels and entries lists must stay aligned by index.
		if (type == null) {			
			chartData.colors.add(ContextCompat.getColor(activity, R.color.expense_payable));
			chartData.colors.add(ContextCompat.getColor(activity, R.color.income_receivable));
			chartData.labels.add(activity.getString(R.string.payable));
			chartData.labels.add(activity.getString(R.string.receivable));
			// The first entry list is taken from ChartData2 as constructed, while the second is
			// added just below, so it exists before the receivable pass fills it.
			addBillEntries(conditions, AbstractItem.Type.PAY_WITHDRAW, dts, chartData, chartData.entries.get(0));
			chartData.entries.add(new ArrayList());
			addBillEntries(conditions, AbstractItem.Type.RECEIVE_DEPOSIT, dts, chartData, chartData.entries.get(1));
		} else if (type == AbstractItem.Type.PAY_WITHDRAW) {
			chartData.colors.add(ContextCompat.getColor(activity, R.color.expense_payable));
			chartData.labels.add(activity.getString(R.string.payable));
			addBillEntries(conditions, type, dts, chartData, chartData.entries.get(0));
		} else {
			chartData.colors.add(ContextCompat.getColor(activity, R.color.income_receivable));
			chartData.labels.add(activity.getString(R.string.receivable));
			addBillEntries(conditions, type, dts, chartData, chartData.entries.get(0));
		}
		return chartData;
	}

	/**
	 * Both range ends go through DateUtils.toCompactInt, so the filter compares dates in the same
	 * compact int form as the bBillDt column. The query reads "Select sum(bAmt) AS billSumOfAmt,
	 * bBillDt, bDueDt FROM Bills WHERE <filter> Group by bBillDt".
	 */
	public final void addBillEntries(CalendarFilter conditions, AbstractItem.Type positive,
			DateTimeRange dtFrom, ChartData2 providerData, List<Entry> entries) {
		final int dtStart = DateUtils.toCompactInt(dtFrom.from);
		final int dtEnd = DateUtils.toCompactInt(dtFrom.to);
		BillDao billDao = database.getBillDao();
		String sql =  StringUtils.concat(StringUtils.concat("Select sum(", "bAmt", ") AS ", "billSumOfAmt", ", ", "bBillDt", ", ",
				 "bDueDt", " FROM ", "Bills", " WHERE ",
				billDao.buildFilter(conditions, positive, null, dtStart, dtEnd)), " Group by ", "bBillDt");
		Cursor c = billDao.database.rawQuery(sql, null);
		// When the filter matches no rows, moveToFirst returns false, the map stays empty and
		// fillEntries gets no sums.
		boolean rows = c.moveToFirst();
		Map<Integer, Float> map = new HashMap<Integer, Float>();
		
		while (rows) {
			int key = c.getInt(c.getColumnIndex("bBillDt"));
			float sumOfAmount = c.getFloat(c.getColumnIndexOrThrow("billSumOfAmt"));
			// Grouping by bBillDt gives one row per bill date, so each key is put once. For
			// example, bills of 10 and 15 on the same date arrive as one 25.
			map.put(key, sumOfAmount);
			rows = c.moveToNext();
		}
		// The cursor is closed before fillEntries, after all sums are copied into the map.
		c.close();
		fillEntries(map, dtFrom, providerData.dates, entries);
	}
}
