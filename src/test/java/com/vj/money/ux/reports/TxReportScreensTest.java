/*
 * Robolectric tests that put a Cash account and expenses into the app's database, open each report
 * screen the way a hub chart-list row starts it, and check what its chart shows. Report screens
 * load their data with a delay, so the helpers advance the main looper's clock until the chart has
 * data. Taps are sent to the chart as MotionEvents. A slice or bar tap leads to a
 * view-transactions label; clicking it yields an intent, and listedTxs replays that intent into
 * the transaction list to read the row ids. Every test counts on setUp's expense of 10 today in
 * the default category: it is the others() slice of 10 and the Cash balance of -10.
 */
package com.vj.money.ux.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.datax.TxStatus;
import com.vj.bills.db.datax.TxType;
import com.vj.bills.ui.reports.custom.LineMarkerView;
import com.vj.money.ux.tx.TxListViewPagerActivity;
import com.vj.money.ux.reports.data.TxsReportChartListItem;
import com.vj.moneya.R;

import org.joda.time.LocalDateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import roboguice.RoboGuice;
import unnamed.AppComponent2;
import unnamed.AppInitializer;
import unnamed.BarChartReportFragment;
import unnamed.BaseTabActivity;
import unnamed.BillLineReportFragment;
import unnamed.DateUtils;
import unnamed.FTestData;
import unnamed.PeriodPagerAdapter;
import unnamed.Transaction;
import unnamed.Transaction2;
import unnamed.TxListMainFragment;
import unnamed.TxNode;
import unnamed.TxReportFragment;

/** The transaction report screens opened from the hub's chart list, and a tap on their chart. */
@RunWith(RobolectricTestRunner.class)
public class TxReportScreensTest {

    Context context;
    AppComponent2 component;
    /**
     * Id taken from getAccountId() and passed as the owner of every account, category and
     * transaction the tests insert; account holds the Cash account's id.
     */
    long profile;
    long account;

    /**
     * Runs the app's initializer on the test thread, then adds a Cash account created with 0.0 and
     * one withdrawal of 10 today in the default category.
     */
    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        new AppInitializer(context, null).doInBackground();
        component = RoboGuice.getInjector(context).getInstance(AppComponent2.class);
        profile = component.getAccountId();
        account = component.getAccountDao().insertAccount(new Transaction("Cash", 1L, 0.0), profile);
        Transaction2 tx = new Transaction2(DateUtils.toCompactInt(DateUtils.today()), 10, null, account,
                TxType.CategoryPayment, component.getDefaultCategoryId());
        // Marks the row as a withdrawal; the pie test later finds this same PAY_WITHDRAW type as
        // the extra of the intent that lists the slice's transactions.
        tx.type = AbstractItem.Type.PAY_WITHDRAW;
        component.getTransactionDao().insertTransaction(tx, profile, false);
    }

    /** The screen a chart-list row starts, built from the intent the row sent. */
    <T extends BaseTabActivity> T open(TxsReportChartListItem row, Class<T> screen) {
        // A real hub is built because onClicked starts the report screen through it; the shadow
        // records the start instead of running it, so the intent is read back, its target class is
        // checked, and the screen is built from that same intent.
        TxsBillsReportsAndChartsActivity hub = Robolectric.buildActivity(TxsBillsReportsAndChartsActivity.class).setup().get();
        row.onClicked(hub);
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    /** Lays the chart out and taps at (x, y) of its width and height. */
    public static void tap(Chart<?> chart, float x, float y) {
        // Measured and laid out at a fixed 400x400 px so hit-testing does not depend on the
        // screen's own layout; x and y are fractions of that side, e.g. 0.74 becomes 296 px. DOWN
        // and UP at one point 50 ms apart form a tap, and the draw afterwards runs onDraw, where
        // the chart refreshes the marker for the highlighted entry.
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 400);
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400 * x, 400 * y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 400 * x, 400 * y, 0));
        chart.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Depth-first search in child order for the first TextView whose text equals the given text,
     * ignoring case; returns the view itself if it matches, and null when nothing in the tree
     * does, which the callers' performClick then turns into a NullPointerException.
     */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the main looper's clock run (the screens post their loads with a delay) until the chart has data. */
    public static void waitForData(final Chart<?> chart) throws Exception {
        // Each poll advances the main looper's clock by 50 ms, runs what became due, then checks
        // for chart data; the wait gives up after 10000 ms.
        FTestData.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return chart.getData() != null;
        }, 10000);
    }

    /** This month's expense pie holds a slice per category with its sum; its slice opens exactly its transactions. */
    @Test
    public void categoryPieSliceOpensItsTransactions() throws Exception {
        LocalDateTime today = DateUtils.today();
        long food = category("Food", 0);
        long rent = category("Rent", 0);
        // Food sums to 12 + 8 = 20: food2 is on the first day of this month, so the month's start
        // is inside the range, while the 50 dated last month is outside it. Rent is 25 and
        // others() is 10 from setUp's row.
        long food1 = expense(12, today, food);
        long food2 = expense(8, today.dayOfMonth().withMinimumValue(), food);
        expense(25, today, rent);
        expense(50, today.minusMonths(1), food);
        TxCategoryWisePiePagerActivity screen = open(TxsReportChartListItem.EXPENSE_BY_CATEGORY, TxCategoryWisePiePagerActivity.class);
        TxReportFragment page = piePage(screen);
        Map<String, Float> expected = new HashMap<>();
        expected.put("Food", 20f);
        expected.put("Rent", 25f);
        expected.put(others(), 10f);
        // waitForSlices returns the current slices even after a timeout, so a mismatch fails here
        // with both maps in the message.
        assertEquals(expected, waitForSlices(page.pieChart, expected));

        // Tapping the Food slice highlights it; the tx_view_txs label is then searched for in the
        // whole window and clicked, which starts the transaction list for that slice.
        tapSlice(page.pieChart, "Food");
        findText(screen.getWindow().getDecorView(), context.getString(R.string.tx_view_txs)).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(AbstractItem.Type.PAY_WITHDRAW, intent.getSerializableExtra("type"));
        // Exactly food1 and food2 must be listed: not Rent's 25, not last month's 50.
        assertEquals(new HashSet<>(Arrays.asList(food1, food2)), listedTxs(intent));
    }

    /** A tap on last month's bar opens exactly last month's expenses. */
    @Test
    public void barOpensItsMonthsTransactions() throws Exception {
        // Every expense here uses the default category, so only the period decides what is listed.
        // first and last are on the first and last day of last month, and the 50 is on the day
        // before the first one, so both boundary days must be inside and that day outside.
        LocalDateTime lastMonth = DateUtils.today().minusMonths(1).dayOfMonth().withMinimumValue();
        long first = expense(12, lastMonth, component.getDefaultCategoryId());
        long last = expense(8, lastMonth.dayOfMonth().withMaximumValue(), component.getDefaultCategoryId());
        expense(50, lastMonth.minusDays(1), component.getDefaultCategoryId());
        TxPeriodWiseBarActivity screen = open(TxsReportChartListItem.PERIOD_COMPARISON, TxPeriodWiseBarActivity.class);
        BarChart chart = ((BarChartReportFragment) screen.chartFragment).chart;
        waitForData(chart);
        // six month slots across the chart's content (8 px padding each side); last month is the fifth
        tap(chart, (8 + 4.5f * 384 / 6) / 400, 0.9f);
        // Runs the tasks the tap queued on the main looper before the label is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        findText(screen.getWindow().getDecorView(), context.getString(R.string.tx_view_txs)).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(new HashSet<>(Arrays.asList(first, last)), listedTxs(intent));
    }

    /** The ids of the rows the transaction list shows when started with the intent. */
    static Set<Long> listedTxs(Intent intent) throws Exception {
        // Fails at once if the intent targets another screen. The list is built from the intent as
        // the app would start it; after its pager adapter exists, 500 ms of looper time lets the
        // current page's fragment come up.
        assertEquals(TxListViewPagerActivity.class.getName(), intent.getComponent().getClassName());
        TxListViewPagerActivity list = Robolectric.buildActivity(TxListViewPagerActivity.class, intent).setup().get();
        FTestData.waitFor(() -> list.getViewPager() != null && list.getViewPager().getAdapter() != null, 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TxListMainFragment txs = (TxListMainFragment) ((PeriodPagerAdapter) list.getViewPager().getAdapter())
                .getFragment(list.getViewPager().getCurrentItem());
        ListView rows = txs.txListFragment.getListView();
        // Waits for at least one row, so the result is never empty: an intent that lists nothing
        // times out here. The adapter's item ids are compared by callers with the ids
        // insertTransaction returned.
        FTestData.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return rows.getAdapter() != null && rows.getAdapter().getCount() > 0;
        }, 10000);
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            ids.add(rows.getAdapter().getItemId(i));
        }
        return ids;
    }

    /** With the parent switch on, a sub-category's expenses roll up into its parent's slice. */
    @Test
    public void parentSwitchRollsSubCategoriesUp() throws Exception {
        // Rent's parent is Home. Apart, the slices are Home 5 and Rent 25; with the switch on,
        // Rent's 25 joins Home's 5 to make 30 and Rent is no longer a key, while others() stays 10
        // from setUp.
        long home = category("Home", 0);
        long rent = category("Rent", home);
        expense(5, DateUtils.today(), home);
        expense(25, DateUtils.today(), rent);
        TxCategoryWisePiePagerActivity screen = open(TxsReportChartListItem.EXPENSE_BY_CATEGORY, TxCategoryWisePiePagerActivity.class);
        TxReportFragment page = piePage(screen);
        assertEquals(View.VISIBLE, page.parentCategorySwitch.getVisibility());
        Map<String, Float> apart = new HashMap<>();
        apart.put("Home", 5f);
        apart.put("Rent", 25f);
        apart.put(others(), 10f);
        assertEquals(apart, waitForSlices(page.pieChart, apart));

        // setChecked runs the switch's change listener just as a user toggle does; waitForSlices
        // polls because the chart reloads later.
        page.parentCategorySwitch.setChecked(true);
        Map<String, Float> rolledUp = new HashMap<>();
        rolledUp.put("Home", 30f);
        rolledUp.put(others(), 10f);
        assertEquals(rolledUp, waitForSlices(page.pieChart, rolledUp));
    }

    TxReportFragment piePage(BaseTabActivity screen) throws Exception {
        // Waits for the pager adapter, then runs 500 ms of looper time so the current page's
        // fragment is created before it is fetched from the adapter.
        FTestData.waitFor(() -> screen.getViewPager() != null && screen.getViewPager().getAdapter() != null, 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return (TxReportFragment) ((PeriodPagerAdapter) screen.getViewPager().getAdapter())
                .getFragment(screen.getViewPager().getCurrentItem());
    }

    long category(String name, long parent) throws Exception {
        // Every category gets the same colour. The code is the name's first two characters, so a
        // name shorter than two throws StringIndexOutOfBoundsException. A parent of 0 gives a
        // top-level category, as for Food, Rent and Home here.
        TxNode node = new TxNode(name, 0xff336699);
        node.code = name.substring(0, 2);
        node.parentId = parent;
        return component.getSessionModule().insertCategory(node, profile);
    }

    long expense(double amount, LocalDateTime day, long categoryId) throws Exception {
        // Same shape as setUp's row: a withdrawal of amount on day's compact date from the Cash
        // account, returning the new transaction's id, which the listedTxs results are compared
        // to.
        Transaction2 tx = new Transaction2(DateUtils.toCompactInt(day), amount, null, account,
                TxType.CategoryPayment, categoryId);
        tx.type = AbstractItem.Type.PAY_WITHDRAW;
        return component.getTransactionDao().insertTransaction(tx, profile, false);
    }

    String others() {
        // Name of the default category, which setUp's 10 expense uses, so the pie shows it as a
        // slice of 10 beside the categories a test adds.
        return component.getSessionModule().getCategory(component.getDefaultCategoryId()).name;
    }

    /** The month's trend line ends at its last day, whose expense sum the marker shows when that day is tapped. */
    @Test
    public void trendLineMarksTheLastDaysSum() throws Exception {
        // The 7 is dated the last day of this month, the trend line's last point. A tap at x 0.999
        // (399.6 of 400 px) lands on that day, so the marker's title is its short date and its
        // content includes the 7.
        LocalDateTime monthEnd = DateUtils.today().dayOfMonth().withMaximumValue();
        Transaction2 tx = new Transaction2(DateUtils.toCompactInt(monthEnd), 7, null, account,
                TxType.CategoryPayment, component.getDefaultCategoryId());
        tx.type = AbstractItem.Type.PAY_WITHDRAW;
        component.getTransactionDao().insertTransaction(tx, profile, false);
        TxPeriodWiseLineActivity screen = open(TxsReportChartListItem.TRENDS, TxPeriodWiseLineActivity.class);
        LineChart chart = ((BillLineReportFragment) screen.chartFragment).lineChart;
        waitForData(chart);
        tap(chart, 0.999f, 0.5f);
        LineMarkerView marker = (LineMarkerView) chart.getMarker();
        assertNotNull(marker);
        assertEquals(DateUtils.formatShortDate(monthEnd), marker.titleView.getText().toString());
        assertTrue(marker.contentView.getText().toString(), marker.contentView.getText().toString().contains("7"));
    }

    /** The balance line of the accounts' currency ends at today's balance. */
    @Test
    public void balanceLineEndsAtTodaysBalance() throws Exception {
        // The Cash account starts at 0.0 and setUp's withdrawal of 10 brings it to -10, the last
        // entry's y; the 0.001 delta absorbs float rounding. A tap at the right edge must show the
        // same -10 in the marker.
        BalanceLineChartActivity screen = open(TxsReportChartListItem.BALANCES, BalanceLineChartActivity.class);
        LineChart chart = ((BillLineReportFragment) screen.chartFragment).lineChart;
        waitForData(chart);
        int last = chart.getData().getDataSetByIndex(0).getEntryCount() - 1;
        assertEquals(-10f, chart.getData().getDataSetByIndex(0).getEntryForIndex(last).getY(), 0.001f);
        tap(chart, 0.999f, 0.5f);
        assertTrue(((LineMarkerView) chart.getMarker()).contentView.getText().toString().contains("-10"));
    }

    /** An account whose only transaction is void still adds its initial balance to the balance line. */
    @Test
    public void balanceLineKeepsAnAccountWithOnlyAVoidTransaction() throws Exception {
        // Savings starts at 100.0 and its only transaction, a 30 withdrawal, is VOID. The last
        // point is 100 + (0 - 10) = 90: Savings' initial balance counts, the voided 30 does not
        // (with it the sum would be 60), and Cash adds its -10.
        long savings = component.getAccountDao().insertAccount(new Transaction("Savings", 1L, 100.0), profile);
        Transaction2 tx = new Transaction2(DateUtils.toCompactInt(DateUtils.today()), 30, null, savings,
                TxType.CategoryPayment, component.getDefaultCategoryId());
        tx.type = AbstractItem.Type.PAY_WITHDRAW;
        tx.status = TxStatus.VOID;
        component.getTransactionDao().insertTransaction(tx, profile, false);
        BalanceLineChartActivity screen = open(TxsReportChartListItem.BALANCES, BalanceLineChartActivity.class);
        LineChart chart = ((BillLineReportFragment) screen.chartFragment).lineChart;
        waitForData(chart);
        int last = chart.getData().getDataSetByIndex(0).getEntryCount() - 1;
        assertEquals(90f, chart.getData().getDataSetByIndex(0).getEntryForIndex(last).getY(), 0.001f);
    }

    /** After a rotation with the switch off, the first switch to separate lines reloads the chart with a line per account. */
    @Test
    public void separateLinesSwitchReloadsAfterRotation() throws Exception {
        // The hub step is done by hand here rather than through open() so that the
        // ActivityController is kept. recreate() destroys and rebuilds the screen as a
        // configuration change does, and the rebuilt screen's chart is a new object that is waited
        // for again.
        TxsBillsReportsAndChartsActivity hub = Robolectric.buildActivity(TxsBillsReportsAndChartsActivity.class).setup().get();
        TxsReportChartListItem.BALANCES.onClicked(hub);
        ActivityController<BalanceLineChartActivity> controller = Robolectric.buildActivity(
                BalanceLineChartActivity.class, shadowOf(hub).getNextStartedActivity()).setup().visible();
        waitForData(((BillLineReportFragment) controller.get().chartFragment).lineChart);
        BalanceLineChartActivity screen = controller.recreate().get();
        LineChart chart = ((BillLineReportFragment) screen.chartFragment).lineChart;
        waitForData(chart);
        screen.separateLinesSwitch.setChecked(true);
        // Each poll advances the looper 50 ms and taps the right edge again, because the tap must
        // land after the reloaded data is in. The wait ends when the marker's text starts with
        // "Cash :", a per-account label, and fails after 10000 ms.
        FTestData.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            tap(chart, 0.999f, 0.5f);
            return chart.getMarker() != null
                    && ((LineMarkerView) chart.getMarker()).contentView.getText().toString().startsWith("Cash :");
        }, 10000);
    }

    /** The pie's slices by category name once they equal the expected ones (or after 10 s). */
    public static Map<String, Float> waitForSlices(PieChart chart, Map<String, Float> expected) throws Exception {
        // waitFor signals a timeout with an AssertionError; catching it makes the wait a best
        // effort, and the second slices() call reads the chart as it stands at that moment.
        try {
            FTestData.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return expected.equals(slices(chart));
            }, 10000);
        } catch (AssertionError timedOut) {
            // the assertion that follows shows the slices there are
        }
        return slices(chart);
    }

    public static Map<String, Float> slices(PieChart chart) {
        // Keyed by the TxNode carried as each entry's data, reading only the first data set.
        // Missing chart data gives an empty map, and two slices with one name keep only the later
        // one's value.
        Map<String, Float> slices = new HashMap<>();
        if (chart.getData() != null) {
            PieDataSet set = chart.getData().getDataSetByIndex(0);
            for (int i = 0; i < set.getEntryCount(); i++) {
                slices.put(((TxNode) set.getEntryForIndex(i).getData()).name, set.getEntryForIndex(i).getY());
            }
        }
        return slices;
    }

    /** Taps the middle of the named category's slice (slices run clockwise from 3 o'clock here). */
    public static void tapSlice(PieChart chart, String name) {
        // Rotation 0 puts the first slice's start at 3 o'clock. Screen y grows downward, so a
        // growing angle turns clockwise, matching the cos and sin below. A sweep is the slice's
        // share of 360 degrees: 20 of a 55 total is about 130.9, so a first slice's middle is
        // 65.45 degrees and the tap lands near (0.625, 0.773), 0.3 of the side (120 px) from the
        // centre.
        chart.setRotationAngle(0f);
        PieDataSet set = chart.getData().getDataSetByIndex(0);
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getY();
        }
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getY() / total * 360f;
            if (name.equals(((TxNode) set.getEntryForIndex(i).getData()).name)) {
                double mid = Math.toRadians(start + sweep / 2f);
                tap(chart, 0.5f + 0.3f * (float) Math.cos(mid), 0.5f + 0.3f * (float) Math.sin(mid));
                // Runs what the highlight queued before returning, so callers can search for the
                // views it brings up.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            start += sweep;
        }
        // Reached only when no entry carries the name, including when the data set is empty.
        throw new AssertionError("no slice " + name);
    }
}
