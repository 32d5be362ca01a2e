/*
 * Feeds a bar chart with one bar per category. queryCursor asks the bill DAO for per-category
 * totals within the start and end range. buildChartData then turns each cursor row into a bar, a
 * category name and a colour. The three lists in ChartData3 stay index-aligned, so bar i, name i
 * and colour i describe the same category.
 */
package unnamed;

import android.database.Cursor;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.vj.bills.db.data.AbstractItem;

import java.util.ArrayList;

public class BarChartDataLoader extends BarChartController {


    public BarChartDataLoader(BaseTabActivity baseTabActivity, BarChart barChart, TextView txt_chart_caption, OnChartValueSelectedListener listener) {
        super(baseTabActivity, barChart, txt_chart_caption, listener);
    }

    @Override
    public Cursor queryCursor(int start, int end, CalendarFilter filter, AbstractItem.Type type) {
        BillDao dao = host.getBillDao();
        return dao.queryCategoryTotals(filter, type, start, end);
    }

    @Override
    public ChartData3 buildChartData(Cursor cursor) {
        boolean hasData = cursor.moveToFirst();

        ChartData3 result = new ChartData3();
        result.colors = new ArrayList<>(cursor.getCount());
        result.categoryNames = new ArrayList<>(cursor.getCount());
        result.incomeEntries = new ArrayList<>(cursor.getCount());
        
        int i = 0;
        while (hasData) {
            // Totals are made positive with abs, so a row summing to -42.5 draws a bar of height
            // 42.5.
            float expenseTotal = abs(cursor.getFloat(cursor.getColumnIndexOrThrow("billSumOfAmt")));
            long catId = cursor.getLong(cursor.getColumnIndexOrThrow("bCatId"));

            // Name of category
            final ContactDataDao contactDao = host.getSessionModule();
            TxNode category = contactDao.getCategory(catId);
            result.categoryNames.add(category.name);
            // The row index is the x position, and the category object is attached as the entry's
            // data so a selected bar can give back its category.
            result.incomeEntries.add(new BarEntry(i, expenseTotal, category));
            // colors is filled with each category's color field.
            result.colors.add(category.color);
            hasData = cursor.moveToNext();
            i++;
        }
        return result;
    }
}
