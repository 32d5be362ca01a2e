/*
 * Loads category totals for a month in the background and shows them as a donut pie chart, with a
 * ListView beside it acting as the legend. loadChartAsync starts a PieDataLoader, which calls the
 * subclass's queryItems and buildChartData off the main thread. onSuccess then either shows the
 * empty views or configures the chart, draws it with showChart and fills the legend list.
 * fillChartData is the shared grouping step: it sums each row's value under its category, or under
 * that category's parent, and writes the entries, labels and colors that showChart and the legend
 * read.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.vj.bills.db.data.AbstractItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses define which rows are read (queryItems), which column holds the amount
 * (getValueColumnName), how a row's category id is read (getCategoryId) and how a cursor becomes a
 * ChartDataHolder (buildChartData).
 */
public abstract class CategoryPieChartController implements AdapterView.OnItemClickListener {

    public AppComponent2 dataSource;
    public BaseTabActivity hostActivity;
    public PieChart chart;
    public TextView emptyView;
    public OnChartValueSelectedListener valueSelectedListener;
    public ListView legendList;
    public TextView listEmptyView;

    public CategoryPieChartController(BaseTabActivity hostActivity, PieChart chart, TextView emptyView, OnChartValueSelectedListener valueSelectedListener, ListView legendList, TextView listEmptyView) {
        this.hostActivity = hostActivity;
        this.chart = chart;
        this.emptyView = emptyView;
        this.valueSelectedListener = valueSelectedListener;
        this.legendList = legendList;
        this.listEmptyView = listEmptyView;
        // The data component is read once from the host activity here; fillChartData later gets
        // its category DAO from it.
        this.dataSource = hostActivity.getComponent();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // The legend adapter is built from the chart's PieEntry list, so each row item is a
            // PieEntry. Passing it to the chart's listener with a null highlight makes a legend
            // tap act like a slice tap.
            PieEntry item2 = (PieEntry) legendList.getItemAtPosition(position);
            this.valueSelectedListener.onValueSelected(item2, null);
        } catch (Exception e) {
            // Reporting is wrapped in its own try so that a failure while logging cannot escape
            // the click handler.
            try {
                Crashlytics.logException(e);
            } catch (Throwable ignored) { }
        }
    }


    /**
     * Puts mainText and subText on two lines and styles only the first. With mainText "Food",
     * characters 0 to 4 are drawn bold at 1.5 times size, and the rest, from index 4 to the end,
     * is drawn normal. The span offsets assume the joined text starts with mainText.
     */
    public SpannableString buildHeaderText(String mainText, String subText) {
        SpannableString s = new SpannableString(TextBuilders.concat3(mainText, "\n", subText));
        s.setSpan(new RelativeSizeSpan(1.5f), 0, mainText.length(), 0);
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, mainText.length(), 0);
        s.setSpan(new StyleSpan(Typeface.NORMAL), mainText.length(), s.length(), 0);
        return s;
    }

    public abstract Cursor queryItems(final int year, final int month,
                                      final CalendarFilter filter, final AbstractItem.Type type);

    public abstract String getValueColumnName();

    public abstract long getCategoryId(Cursor cur);

    public abstract ChartDataHolder buildChartData(final Cursor c,
                                                   final boolean mergeSubs);

    public void loadChartAsync(int year, int month, CalendarFilter filter,
                               AbstractItem.Type txType, boolean mergeSubs) {
        PieDataLoader loaderTask = new PieDataLoader(hostActivity, year, month,
                filter, txType, mergeSubs);
        loaderTask.execute();
    }

    /**
     * Groups cursor rows by category into Item objects held in a map keyed by category id, then
     * copies each group into the holder's three lists.
     */
    public final void fillChartData(Cursor itemsCur, ChartDataHolder dataHolder) {
        HashMap<Long, Item> listByCategory = new HashMap<>();
        boolean hasItem = itemsCur.moveToFirst();
        while (hasItem) {
            long catId = getCategoryId(itemsCur);
            // A category id below 1 means the row has no usable category, so the row is skipped
            // and adds to no slice.
            if (catId < 1) {
                hasItem = itemsCur.moveToNext();
                continue;
            }
            float value = itemsCur.getFloat(
                    itemsCur.getColumnIndexOrThrow(getValueColumnName()));
            // Each row looks up its own category. When that category has a parent above 0, the
            // cursor is swapped for the parent's row and the key becomes the parent id, so
            // sub-categories are folded into their top-level slice. For example, rows for category
            // 5 (parent 2) and category 2 (no parent) both add to key 2.
            ContactDataDao dao = dataSource.getSessionModule();
            Cursor cur = dao.queryCategory(catId);
            cur.moveToFirst();
            long parentId = cur.getLong(
                    cur.getColumnIndexOrThrow("catParent"));
            if (parentId > 0) {
                cur.close();
                cur = dao.queryCategory(parentId);
                cur.moveToFirst();
                catId = parentId;
            }
            // A group is created only for the first row of its category. Its name, color and
            // details come from the category row the cursor points at now, which is the parent's
            // row after the swap above.
            Item groupedItem = listByCategory.get(catId);
            if (groupedItem == null) {
                String title = cur.getString(
                        cur.getColumnIndexOrThrow("catName"));
                int color = cur.getInt(
                        cur.getColumnIndexOrThrow("catColor"));
                TxNode nameGroup = new TxNode(title, color);
                nameGroup.id = cur.getLong(
                        cur.getColumnIndexOrThrow("_id"));
                nameGroup.description = cur.getString(
                        cur.getColumnIndexOrThrow("catDesc"));
                nameGroup.parentId = cur.getLong(
                        cur.getColumnIndexOrThrow("catParent"));
                nameGroup.code = cur.getString(
                        cur.getColumnIndexOrThrow("catCode"));
                nameGroup.icon = cur.getString(
                        cur.getColumnIndexOrThrow("catType"));
                groupedItem = new Item(nameGroup.name, catId, nameGroup.color);
                groupedItem.category = nameGroup;
                listByCategory.put(catId, groupedItem);
            }
            // The category cursor is opened and closed once per item row, so no cursor outlives
            // its loop pass.
            cur.close();
            // Weights are summed with their sign, and only the total is made positive later. Rows
            // of +10 and -30 in one category end as a slice of 20.
            groupedItem.weight += value;
            hasItem = itemsCur.moveToNext();
        }
        // The three lists are filled in the same loop, so index i in each refers to the same
        // category. Their order is the map's key iteration order.
        dataHolder.colors = new ArrayList<>(listByCategory.size());
        dataHolder.labels = new ArrayList<>(listByCategory.size());
        dataHolder.entries = new ArrayList<>(listByCategory.size());
        for (Long key : listByCategory.keySet()) {
            Item item = listByCategory.get(key);
            dataHolder.labels.add(item.name);
            float value = absoluteValue(item.weight);
            dataHolder.entries.add(new PieEntry(value, item.name, item.category));
            dataHolder.colors.add(item.color);
        }
    }

    /**
     * Returns the magnitude of value. A negative input is subtracted from zero through BigDecimal,
     * so -12.5 becomes 12.5, while 0 and positive values are returned unchanged.
     */
    public float absoluteValue(float value) {
        float result;
        if (value >= 0) {
            result = value;
        } else {
            BigDecimal v1 = new BigDecimal(value);
            result = BigDecimal.ZERO.subtract(v1).floatValue();
        }
        return result;
    }

    public final void showChart(ChartDataHolder dataHolder) {
        // The holder's colors are applied to its entries in index order, which matches how
        // fillChartData built them. Slice values are shown as percentages in white 12-point text.
        PieDataSet dataSet = new PieDataSet(dataHolder.entries, hostActivity.getString(R.string.blank));
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        dataSet.setColors(dataHolder.colors);
        final PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.WHITE);
        chart.setData(data);
        // undo all highlights
        chart.highlightValues(null);
        chart.invalidate();
    }

    /**
     * Runs the query and the chart building on a BackgroundTask, then updates the views in
     * onSuccess using the month, year, filter, type and merge flag it captured when created.
     */
    public class PieDataLoader extends BackgroundTask {

        public int month;
        public int year;
        public boolean includeSubCategories;
        public CalendarFilter filter;
        public AbstractItem.Type type;

        public PieDataLoader(Context context, int year, int month,
                             CalendarFilter f, AbstractItem.Type type, boolean mergeSubs) {
            super(context);
            this.year = year;
            this.month = month;
            this.filter = f;
            this.type = type;
            this.includeSubCategories = mergeSubs;
        }

        @Override
        public Object doInBackground() throws Exception {
            // The result stays null when the query has no rows or anything throws, and onSuccess
            // treats null as the empty state.
            ChartDataHolder result = null;
            try {
                Cursor cur = queryItems(year, month, filter, type);
                try {
                    if (cur.getCount() > 0) {
                        result = buildChartData(cur, includeSubCategories);
                    }
                } finally {
                    // The cursor is closed in finally, so it is released even when buildChartData
                    // throws.
                    cur.close();
                }
            } catch (Exception e) {
                try {
                    Crashlytics.logException(e);
                } catch (Throwable ignored) {
                }
            }
            return result;
        }

        @Override
        public void onSuccess(Object obj) throws Exception {
            ChartDataHolder dataHolder = (ChartDataHolder) obj;
            // Nothing is touched once the activity is finishing, since its views may already be
            // going away.
            if (!hostActivity.isFinishing()) {
                // A missing holder or an empty entry list shows both empty views and hides the
                // chart and the legend list.
                if (dataHolder == null || dataHolder.entries.size() == 0) {
                    getEmptyView(CategoryPieChartController.this).setVisibility(View.VISIBLE);
                    AppUtils.setVisibility(chart, View.GONE);
                    getListEmptyView(CategoryPieChartController.this).setVisibility(View.VISIBLE);
                    getListView(CategoryPieChartController.this).setVisibility(View.GONE);
                } else {
                    getEmptyView(CategoryPieChartController.this).setVisibility(View.GONE);
                    AppUtils.setVisibility(chart, View.VISIBLE);

                    // Percent values are turned on so that the PercentFormatter set in showChart
                    // labels each slice with its share of the total.
                    chart.setUsePercentValues(true);

                    chart.setDragDecelerationFrictionCoef(0.95f);

                    chart.setDrawHoleEnabled(true);
                    chart.setTransparentCircleColor(Color.WHITE);
                    chart.setHoleRadius(58f);
                    chart.setTransparentCircleRadius(61f);

                    chart.setDrawCenterText(true);

                    chart.setRotationAngle(0);
                    // enable rotation of the chart by touch
                    chart.setRotationEnabled(true);
                    chart.setOnChartValueSelectedListener(valueSelectedListener);

                    // The chart's own legend is turned off because the ListView below plays that
                    // role.
                    showChart(dataHolder);
                    chart.setDescription(null);
                    chart.invalidate();
                    chart.getLegend().setEnabled(false);

                    getListEmptyView(CategoryPieChartController.this).setVisibility(View.GONE);
                    getListView(CategoryPieChartController.this).setVisibility(View.VISIBLE);

                    ArrayAdapter legendAdapter;
                    // The adapter and its click listener are created only on the first load. Later
                    // loads clear and refill the same adapter, so the click listener is attached
                    // just once.
                    if (legendList.getAdapter() == null) {
                        legendAdapter = new ChartLegendAdapter(hostActivity, dataHolder.entries);
                        legendList.setAdapter(legendAdapter);
                        legendList.setOnItemClickListener(CategoryPieChartController.this);
                    } else {
                        legendAdapter = (ChartLegendAdapter) legendList.getAdapter();
                        legendAdapter.clear();
                        legendAdapter.addAll(dataHolder.entries);
                    }
                    legendAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Static accessors used by the inner loader to reach the outer controller's views.
     */
    public static TextView getEmptyView(CategoryPieChartController controller) {
        return controller.emptyView;
    }

    public static ListView getListView(CategoryPieChartController controller) {
        return controller.legendList;
    }

    public static TextView getListEmptyView(CategoryPieChartController controller) {
        return controller.listEmptyView;
    }
}
